package com.zalvara.android.modules.chat.window.list.viewmodel

/** What the member did in the chat window's toolbar, list or dialogs, handed along the screen's handlers. */
abstract class ChatAction

/** Returns true when it handled the action. */
interface ChatActionListener {
    fun onAction(action: ChatAction): Boolean
}

object ShowMeetDialog : ChatAction()
object ViewContactClicked : ChatAction()
object RequestMeetPermission : ChatAction()
object ToolbarClicked : ChatAction()
object RelationshipChanged : ChatAction()
object MeetDialogAccepted : ChatAction()
object MeetDialogDeclined : ChatAction()
object ReportMisuseClicked : ChatAction()

class MeetPermissionChanged(val granted: Boolean) : ChatAction()
