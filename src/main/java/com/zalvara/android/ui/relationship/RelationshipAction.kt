package com.zalvara.android.ui.relationship

import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.model.relationship.RelationshipStatus

/** What the relationship view model asks of the card or screen that shows the relationship. */
abstract class RelationshipAction {
    object AddPhotoSheet : RelationshipAction()
    object ClearPhotoMask : RelationshipAction()
    object ShowPremiumPitch : RelationshipAction()

    /** The server refused an action; [description] says why. */
    class ShowCardDropStatusDialog(val description: String) : RelationshipAction()

    /** Show the profile's contact details. */
    class ViewContact(val profileId: String, val metaKey: MetaKey, val status: RelationshipStatus) : RelationshipAction()
}

/** An action on the relationship finished, with the server's answer or its failure. */
class RelationshipResult(val result: Resource<ActionResponse>) : RelationshipAction()

/** Where the member stands with a profile. */
data class Relationship(val profileId: String, val displayName: String?, val status: RelationshipStatus)
