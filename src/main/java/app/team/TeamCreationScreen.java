/*
 * Form for creating a team: four text fields for name, phone, email and introduction, plus an icon
 * chosen in a popup picker. Taps go to the popup while it is open; otherwise they focus and open a
 * field, open the picker, or go back. The picker steps previewIconId through 1 to 188, asking the
 * network for each icon not yet in Game.iconCache, and its Select button copies the preview into
 * selectedIconId. The centre command checks the trimmed name length, sends the form with the
 * selected icon and returns to the screen recorded by enter.
 */
package app.team;

import app.core.ChatField;
import app.core.Fonts;
import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.fx.Hud;
import app.ui.MenuButton;
import app.ui.Network;
import app.game.Game;

public final class TeamCreationScreen extends BaseScreen { 
    /**
     * Input fields laid out in one column at x 140, 35 pixels apart from y 120; the introduction
     * field is twice as tall as the others.
     */
    ChatField nameField;  

    ChatField phoneField;     

    ChatField emailField;        

    ChatField introField;
 
    /**
     * Index 0 to 3 of the focused field, in the order name, phone, email, introduction.
     */
    private int focusIndex;
 
    private BaseScreen previousScreen;   

    /**
     * Icon id sent with createTeam; starts at 1 and changes only through the picker's Select
     * button.
     */
    int selectedIconId;
  
    /**
     * Image for the selected icon, null until that icon is in the cache.
     */
    private Image iconImage;
 
    /**
     * While true the popup is drawn on top and takes every tap.
     */
    private boolean pickerVisible;

    /**
     * Icon shown in the picker, kept between 1 and 188 by the step buttons.
     */
    private int previewIconId;
 
    public TeamCreationScreen() {
        this.focusIndex = 0;
        this.selectedIconId = 1;  
        this.iconImage = null;
        this.pickerVisible = false;
        this.previewIconId = 1;
        this.screenName = "TeamCreationScreen";
 
        // Fields start at x 140 and are 200 narrower than the screen, so they end 60 pixels from
        // the right edge.
        final int fieldWidth = Game.screenWidth - 200;
        this.nameField = new ChatField();
        this.nameField.x = 140;
        this.nameField.y = 120;
        this.nameField.width = fieldWidth;
        this.nameField.height = 25;
        this.nameField.setInputType(0);      
        this.nameField.setFocused(true);
        this.phoneField = new ChatField();
        this.phoneField.x = 140;
        this.phoneField.y = 155;
        this.phoneField.width = fieldWidth;
        this.phoneField.height = 25;
        // Only the phone field uses input type 1; the others use 0.
        this.phoneField.setInputType(1);     
        this.phoneField.setFocused(false);
        this.emailField = new ChatField();
        this.emailField.x = 140;
        this.emailField.y = 190;
        this.emailField.width = fieldWidth;
        this.emailField.height = 25;
        this.emailField.setInputType(0);   
        this.emailField.setFocused(false);
        this.introField = new ChatField();
        this.introField.x = 140;
        this.introField.y = 225;
        this.introField.width = fieldWidth;
        this.introField.height = 50;    
        this.introField.setInputType(0);
        this.introField.setFocused(false);
        this.leftButton = new MenuButton("Biểu tượng", new app.core.Action() {
            @Override
            public final void run() {
                openIconPicker();
            }
        });
        this.centerButton = new MenuButton("Tạo đội", new app.core.Action() {
            @Override
            public final void run() {
                final String name = nameField.getText().trim();
                final String phone = phoneField.getText().trim();
                final String email = emailField.getText().trim();
                final String intro = introField.getText().trim();

                // Lengths are checked after trimming, so 3 to 20 characters pass: "ab " trims to 2
                // and is rejected, leaving the form open.
                if (name.length() < 3) {
                    Game.showMessage("Tên đội phải có ít nhất 3 ký tự!");
                    return;
                }
                if (name.length() > 20) {
                    Game.showMessage("Tên đội không được quá 20 ký tự!");
                    return;
                }

                // Leaves right after sending, without waiting for a reply; phone, email and
                // introduction are not checked and may be empty.
                Network.getInstance().createTeam(name, phone, email, intro, selectedIconId);
                goBack();
            }
        });
        this.rightButton = new MenuButton("Thoát", new app.core.Action() {
            @Override
            public final void run() {
                goBack();
            }
        });
    }

    @Override
    public final void enter(final BaseScreen previousScreen) {
        // Stores the caller before showing, so goBack can return to it.
        this.previousScreen = previousScreen;
        super.show();
    }

    final void goBack() {
        // Falls back to the main screen when the screen was shown through show rather than
        // enter.
        if (this.previousScreen != null) {
            this.previousScreen.show();
        } else {
            Game.mainScreen.show();
        }
    }

    @Override
    public final void render(final BatchCanvas batchCanvas) {
        batchCanvas.setColor(7318235);
        batchCanvas.fillRect(0, 0, Game.screenWidth, Game.screenHeight, false);
        Hud.paint(batchCanvas);
        batchCanvas.setColor(16766720);
        batchCanvas.fillRect(Game.screenWidth / 2 - 30, 15, 60, 25, false);
        batchCanvas.setColor(0);
        batchCanvas.drawRectOutline(Game.screenWidth / 2 - 30, 15, 60, 25, false);
        Fonts.big.drawString(batchCanvas, "ĐỘI", Game.screenWidth / 2, 17, 3);
        final int panelWidth = Game.screenWidth - 100;
        batchCanvas.setColor(13158600);
        batchCanvas.fillRect(50, 60, panelWidth, 240, false);
        batchCanvas.setColor(0);
        batchCanvas.drawRectOutline(50, 60, panelWidth, 240, false);
        Fonts.normalFont.drawString(batchCanvas, "Biểu tượng:", 60, 65, 0);
        batchCanvas.setColor(16777215);
        // Icon box at (60, 80), 24 square; the image is drawn inside it at (66, 87).
        batchCanvas.fillRect(60, 80, 24, 24, false);
        batchCanvas.setColor(0);
        batchCanvas.drawRectOutline(60, 80, 24, 24, false);
        if (this.iconImage != null) {
            batchCanvas.drawImageAt(this.iconImage, 66, 87, 0, false);
        }
        Fonts.normalFont.drawString(batchCanvas, "Tên", 60, this.nameField.y + 8, 0);
        Fonts.normalFont.drawString(batchCanvas, "Số điện thoại", 60, this.phoneField.y + 8, 0);
        Fonts.normalFont.drawString(batchCanvas, "Email", 60, this.emailField.y + 8, 0);
        Fonts.normalFont.drawString(batchCanvas, "Giới thiệu", 60, this.introField.y + 8, 0);
        this.nameField.paint(batchCanvas);
        this.phoneField.paint(batchCanvas);
        this.emailField.paint(batchCanvas);
        this.introField.paint(batchCanvas);
        // The buttons are drawn before the popup, so an open picker covers them.
        super.render(batchCanvas);
        if (this.pickerVisible) {
            // The popup is 180 tall and at most 280 wide, keeping 20 pixels each side on narrow
            // screens: width 240 gives 200, placed at x 20.
            final int popupWidth = Math.min(280, Game.screenWidth - 40);
            final int popupX = (Game.screenWidth - popupWidth) / 2;
            final int popupY = (Game.screenHeight - 180) / 2;
            // The panels' navy, under the light texts of the title, the id and "Loading...".
            batchCanvas.setColor(0x1B3F6B);
            batchCanvas.fillRect(popupX, popupY, popupWidth, 180, false);
            batchCanvas.setColor(0);
            batchCanvas.drawRectOutline(popupX, popupY, popupWidth, 180, false);
            Fonts.big.drawString(batchCanvas, "BIỂU TƯỢNG", popupX + popupWidth / 2, popupY + 15, 3);
            final int iconX = popupX + (popupWidth - 24) / 2;
            final int iconY = popupY + 40;
            batchCanvas.setColor(15790320);
            batchCanvas.fillRect(iconX, iconY, 24, 24, false);
            batchCanvas.setColor(0);
            batchCanvas.drawRectOutline(iconX, iconY, 24, 24, false);
            // Looks the preview up in the cache every frame, so it appears as soon as the icon
            // arrives with no other step needed.
            if (Game.iconCache.hasIcon(this.previewIconId)) {
                batchCanvas.drawImageAt(new Image(Game.iconCache.getIcon(this.previewIconId)), iconX + 6, iconY + 6, 0, false);
            } else {
                batchCanvas.setColor(8421504);
                Fonts.normalFont.drawString(batchCanvas, "Loading...", iconX + 24 / 2, iconY + 24 / 2, 3);
            }
            Fonts.normalFont.drawString(batchCanvas, "ID: " + this.previewIconId + " / 188", popupX + popupWidth / 2, iconY + 24 + 15, 3);
            final int buttonY = popupY + 180 - 30 - 15;
            final int prevX = popupX + 20;
            final int nextX = popupX + popupWidth - 60 - 20;
            // Select and Close are 50 wide and sit 30 either side of centre: on a 280-wide popup,
            // Select spans 85 to 135 and Close 145 to 195 from popupX.
            final int selectX = popupX + (popupWidth - 50) / 2 - 30;
            final int closeX = popupX + (popupWidth - 50) / 2 + 30;
            batchCanvas.setColor(12965614);
            batchCanvas.fillRect(popupX, buttonY, popupWidth, 30, false);
            batchCanvas.setColor(0);
            batchCanvas.drawRectOutline(popupX, buttonY, popupWidth, 30, false);
            Fonts.normalFont.drawString(batchCanvas, "◀ Trước", prevX + 60 / 2, buttonY + 30 / 2 - 5, 3);
            Fonts.normalFont.drawString(batchCanvas, "Sau ▶", nextX + 60 / 2, buttonY + 30 / 2 - 5, 3);
            Fonts.normalFont.drawString(batchCanvas, "Chọn", selectX + 50 / 2, buttonY + 30 / 2 - 5, 3);
            Fonts.normalFont.drawString(batchCanvas, "Đóng", closeX + 50 / 2, buttonY + 30 / 2 - 5, 3);
        }
    }

    @Override
    public final void update() {
        Hud.update();

        this.nameField.update();
        this.phoneField.update();
        this.emailField.update();
        this.introField.update();
    }

    @Override
    public final void onPointerPressed(final int x, final int y, final int pointer) {
        super.onPointerPressed(x, y, pointer);
        if (this.pickerVisible) {
            // These positions repeat the ones in render; both must change together or taps would
            // miss the drawn buttons.
            final int popupWidth = Math.min(280, Game.screenWidth - 40);
            final int popupX = (Game.screenWidth - popupWidth) / 2;
            final int popupY = (Game.screenHeight - 180) / 2;
            // A tap outside the popup closes it and does nothing else.
            if (!Game.hitTest(popupX, popupY, popupWidth, 180, pointer)) {
                this.pickerVisible = false;
                return;
            }
            final int buttonY = popupY + 180 - 30 - 15;
            final int prevX = popupX + 20;
            final int nextX = popupX + popupWidth - 60 - 20;
            final int selectX = popupX + (popupWidth - 50) / 2 - 30;
            final int closeX = popupX + (popupWidth - 50) / 2 + 30;
            if (Game.hitTest(prevX, buttonY, 60, 30, pointer)) {
                // Steps stop at 1 and at 188; each step asks for the new icon when it is not
                // cached.
                if (this.previewIconId > 1) {
                    this.previewIconId--;
                    this.requestIcon();
                }
                return;
            }
            if (Game.hitTest(nextX, buttonY, 60, 30, pointer)) {
                if (this.previewIconId < 188) {
                    this.previewIconId++;
                    this.requestIcon();
                }
                return;
            }
            if (Game.hitTest(selectX, buttonY, 50, 30, pointer)) {
                // Copies the preview into the selection; the image stays null when the icon is not
                // cached, and onIconLoaded fills it once it arrives.
                this.selectedIconId = this.previewIconId;
                this.iconImage = null;
                if (Game.iconCache.hasIcon(this.previewIconId)) {
                    this.iconImage = new Image(Game.iconCache.getIcon(this.previewIconId));
                }
                this.pickerVisible = false;
                return;
            }
            if (Game.hitTest(closeX, buttonY, 50, 30, pointer)) {
                this.pickerVisible = false;
            }
            return;
        }
        // Tap area 50 by 20, centred below the introduction field: with its y of 225 and height of
        // 50, it starts at y 285.
        if (Game.hitTest(Game.screenWidth / 2 - 50 / 2, this.introField.y + this.introField.height + 10, 50, 20, pointer)) {
            this.goBack();
            return;
        }
        // The hit box is 32 square, larger than the 24-square box drawn at the same corner.
        if (Game.hitTest(60, 80, 32, 32, pointer)) {
            this.openIconPicker();
            return;
        }
        if (Game.hitTest(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height, pointer)) {
            this.setFocus(0);
            this.nameField.open();
            return;
        }
        if (Game.hitTest(this.phoneField.x, this.phoneField.y, this.phoneField.width, this.phoneField.height, pointer)) {
            this.setFocus(1);
            this.phoneField.open();
            return;
        }
        if (Game.hitTest(this.emailField.x, this.emailField.y, this.emailField.width, this.emailField.height, pointer)) {
            this.setFocus(2);
            this.emailField.open();
            return;
        }
        if (Game.hitTest(this.introField.x, this.introField.y, this.introField.width, this.introField.height, pointer)) {
            this.setFocus(3);
            this.introField.open();
        }
    }

    /**
     * Clears every field before setting one, so at most one is focused; an index outside 0 to 3
     * leaves none focused.
     */
    private void setFocus(final int focusIndex) {
        this.nameField.setFocused(false);
        this.phoneField.setFocused(false);
        this.emailField.setFocused(false);
        this.introField.setFocused(false);
        this.focusIndex = focusIndex;
        switch (focusIndex) {
            case 0: {
                this.nameField.setFocused(true);
                break;
            }
            case 1: {
                this.phoneField.setFocused(true);
                break;
            }
            case 2: {
                this.emailField.setFocused(true);
                break;
            }
            case 3: {
                this.introField.setFocused(true);
                break;
            }
        }
    }

    final void openIconPicker() {
        this.pickerVisible = true;
        // Browsing starts at the current choice, which is fetched when the cache lacks it.
        this.previewIconId = this.selectedIconId;
        if (!Game.iconCache.hasIcon(this.previewIconId)) {
            Network.getInstance().requestIcon((short) this.previewIconId);
        }
    }

    /**
     * Fetches the preview icon only when it is not cached; the id is cast to short, which 1 to 188
     * fits.
     */
    private void requestIcon() {
        final int iconId = this.previewIconId;
        if (!Game.iconCache.hasIcon(iconId)) {
            Network.getInstance().requestIcon((short) iconId);
        }
    }

    /**
     * Fills the icon box only for the selected id and only while it is empty; other ids are left
     * alone because the picker reads the cache directly.
     */
    public final void onIconLoaded(final int iconId) {
        if (iconId == this.selectedIconId && this.iconImage == null && Game.iconCache.hasIcon(iconId)) {
            this.iconImage = new Image(Game.iconCache.getIcon(iconId));
        }
    }

    public final int getSelectedIconId() {
        return this.selectedIconId;
    }
}
