package com.dratetia.ada.carditemsview.model

/**
 * Defines a card item
 * @property id unique id of card item
 * @property title title of card item
 * @property subTitle subtitle of card item
 * @property coverImage cover image of card item
 * @property thumbnailImage thumbnail image of card item
 * @property state state of card item
 * @property showActionIcon a boolean flag to show/ hide the action icon
 * @property showCancelIcon a boolean flag to show/ hide the cancel icon
 * @property actionIconText label of the action icon
 * @property labelText label of card item
 * @property lastLocationLabel label of last location of card item
 * @property lastActivity label of last activity of card item
 * @property lastAccessTime time when card item was accessed last time
 * @property lastDownloadTime time when card item was downloaded last time
 * @property isMojoCard a boolean flag value indicating a Mojo card
 * @property showAudioButton a boolean flag to show audio button or not
 * @property showStudyButton a boolean flag to show study button or not
 * @property semantics semantics of card item
 * @property cardItemInfo additional card item details
 * @property anyData arbitrary data attached to the card item
 * @property isUpdate a boolean flag value to indicate update available for book
 * @property isDownloadExtraContent a boolean flag value to indicate download extra content button will be shown or not
 * @property isContentUpdateAvailable a boolean flag value to indicate a content update is available
 * @property contentUpdateTitle title of the content update
 * @property isManageMultimediaAccess a boolean flag value to indicate manage multimedia access button will be shown or not
 */
data class CardItem(
    val id: String = "",
    val title: String = "",
    val subTitle: String = "",
    val coverImage: String? = null,
    val thumbnailImage: String? = null,
    val state: CardItemState,
    var showActionIcon: Boolean = false,
    var showCancelIcon: Boolean = false,
    var actionIconText: String?,
    var labelText: String? = null,
    val lastLocationLabel: String? = null,
    val lastActivity:String? = "read",
    val lastAccessTime: Long? = 0,
    val lastDownloadTime: Long? = 0,
    val isMojoCard: Boolean = false,
    val showAudioButton: Boolean = true,
    val showStudyButton: Boolean = true,
    val semantics: List<Any>? = null,
    val cardItemInfo: CardItemInfo? = null,
    val anyData: Any? = null,
    var isUpdate: Boolean = false,
    var isDownloadExtraContent: Boolean = false,
    val isContentUpdateAvailable: Boolean = false,
    val contentUpdateTitle: String = "",
    val isManageMultimediaAccess: Boolean = false
) : CardItemsMarker {

    /**
     * Equality depends only on id, so two cards with the same id are equal even if their title,
     * state or flags differ. Collections and list diffing will treat an updated copy as the same
     * card. Cards with the default empty id are all equal to each other.
     */
    override fun equals(other: Any?): Boolean {
        // A non-null CardItem compares by id alone; any other value goes to the identity check,
        // which is always false here because this is a CardItem.
        return if ((other != null) && other is CardItem)
            other.id == this.id
        else
            super.equals(other)
    }

    /**
     * The hash is derived from id alone to match equals, so cards equal by id share a hash.
     * Mutating the var flags does not move a card within a HashSet or HashMap.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
