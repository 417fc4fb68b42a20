package com.zalvara.android.ui.view_contact

import com.zalvara.android.model.relationship.RelationshipStatus

/** Reads the sheet's arguments back from their names; an unknown name gets the default. */
object ViewContactParser {
    fun parseViewContactType(name: String): ViewContactType =
        ViewContactType.values().firstOrNull { it.name == name } ?: ViewContactType.DEFAULT

    fun parseRelationshipStatus(name: String): RelationshipStatus =
        RelationshipStatus.values().firstOrNull { it.name == name } ?: RelationshipStatus.NOT_CONTACTED
}
