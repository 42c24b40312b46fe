/*
 * Describes one drawer row. Its type is fixed in the constructor and tells the adapter which
 * section and view type the row uses. The label, image resource and button tag are used only by
 * navigation rows. They start as null, 0 and null until their setters run.
 */
package melmetor.protaxi.passenger;

class DrawerItem {
    enum enmDrawerButtons {
        context_menu_options,
        context_menu_history,
        context_menu_share,
        context_menu_quit,
        context_menu_person,
        context_menu_rate,
        context_menu_affiliate
    }

    /**
     * The adapter uses these ordinals as view type numbers and uses their count as the number of
     * view types, so adding or reordering constants changes both.
     */
    enum enmType {
        navigation,
        withdraw,
        info,
        line,
        help,
        logo,
        discount_info
    }

    private String ItemName;
    private int imgResID;
    private enmDrawerButtons btnTag;
    private enmType type;

    DrawerItem(enmType _type) {
        this.type = _type;
    }

    String getItemName() {
        return ItemName;
    }

    void setItemName(String itemName) {
        ItemName = itemName;
    }

    int getImgResID() {
        return imgResID;
    }

    void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }

    void setBtnTag(enmDrawerButtons BtnTag) {
        this.btnTag = BtnTag;
    }

    enmDrawerButtons getBtnTag() {
        return this.btnTag;
    }

    enmType getType() { return this.type; }
}
