/*
 * Holds the wording the screens display, each text behind a static method that returns a string
 * literal, so no instance or stored state is involved. Several methods return identical words
 * under different names, and the unit, prefix and suffix texts carry their own leading or trailing
 * space so they can be joined straight onto numbers or names. Two methods build a new array on
 * every call instead of returning a single string.
 */
package app.core;

/**
 * The texts the screens show, one getter a text.
 */
public final class Strings {
    /**
     * The private constructor keeps the class from being instantiated; every method is static, so
     * callers reach the texts as Strings.accept() and the like.
     */
    private Strings() {
    }

    /**
     * Each getter returns a string literal, and Java interns literals, so repeated calls to one
     * getter hand back the same String object.
     */
    public static String accept() {
        return "Accept";
    }

    public static String addButton() {
        return "Add";
    }

    public static String addMemberTitle() {
        return "Accept a request (player id)";
    }

    public static String agilityLabel() {
        return "Agility";
    }

    public static String arenaLabel() {
        return "Arena";
    }

    /**
     * arenaLevelOne to arenaLevelFive spell their number out in words rather than digits, as
     * softKeyOne to softKeyFive do further down.
     */
    public static String arenaLevelFive() {
        return "Arena level five";
    }

    public static String arenaLevelFour() {
        return "Arena level four";
    }

    public static String arenaLevelOne() {
        return "Arena level one";
    }

    public static String arenaLevelThree() {
        return "Arena level three";
    }

    public static String arenaLevelTwo() {
        return "Arena level two";
    }

    /**
     * back, backLabel and backText all return "Back" but are separate methods, so rewording one
     * leaves the other two unchanged. cancel and cancelLabel, yes and yesLabel, no and noLabel,
     * and okLabel and okText follow the same pattern.
     */
    public static String back() {
        return "Back";
    }

    public static String backLabel() {
        return "Back";
    }

    public static String backText() {
        return "Back";
    }

    public static String balanceLabel() {
        return "Balance";
    }

    /**
     * The closing colon and space let a figure follow directly: balancePrefix() + 120 gives "Your
     * balance: 120".
     */
    public static String balancePrefix() {
        return "Your balance: ";
    }

    public static String battleCustom() {
        return "Custom";
    }

    public static String battleSpecial() {
        return "Special";
    }

    public static String boardLabel() {
        return "Board";
    }

    public static String boardsSubtitle() {
        return "Messages";
    }

    public static String boardTitle() {
        return "Board";
    }

    public static String bulletStatLabel() {
        return "Damage";
    }

    public static String buyCommand() {
        return "Choose quantity";
    }

    public static String buyWithCoins() {
        return "Buy with coins";
    }

    public static String buyWithGems() {
        return "Buy with gems";
    }

    public static String cameraHint() {
        return "Drag to look around";
    }

    public static String cancel() {
        return "Cancel";
    }

    public static String cancelLabel() {
        return "Cancel";
    }

    public static String changeLabel() {
        return "Change";
    }

    public static String changing() {
        return "Changing";
    }

    public static String choose() {
        return "Choose";
    }

    public static String clanHeader() {
        return "TEAMS";
    }

    public static String clearLabel() {
        return "Clear";
    }

    public static String closeLabel() {
        return "Close";
    }

    /**
     * The leading space separates the unit from the number before it, so 5 + coinUnit() gives "5
     * coin". currencySuffix and getMoneyUnit return the same text as separate methods, so each can
     * be reworded alone.
     */
    public static String coinUnit() {
        return " coin";
    }

    /**
     * confirmLabel and confirmText both return "Confirm". equipLabel and equipText both return
     * "Equip".
     */
    public static String confirmLabel() {
        return "Confirm";
    }

    public static String confirmPasswordPrompt() {
        return "Confirm the new password:";
    }

    public static String confirmText() {
        return "Confirm";
    }

    public static String cooldownMessage() {
        return "Wait a moment before the next rename.";
    }

    public static String currencySuffix() {
        return " coin";
    }

    /**
     * Joins like the other units: 3 + daySuffix() gives "3 days".
     */
    public static String daySuffix() {
        return " days";
    }

    public static String descLabel() {
        return "Leader";
    }

    public static String detailLabel() {
        return "Detail";
    }

    public static String doneText() {
        return "Done";
    }

    public static String drawResult() {
        return "Draw!";
    }

    public static String dropLabel() {
        return "Drop";
    }

    public static String editLabel() {
        return "Edit";
    }

    /**
     * Matches confirmPasswordPrompt word for word, but without its closing colon.
     */
    public static String emptyConfirmPassword() {
        return "Confirm the new password";
    }

    /**
     * emptyHint1 to emptyHint3 form one message when shown as three lines in order. The comma that
     * ends the second line carries it on into the third.
     */
    public static String emptyHint1() {
        return "You are not in a team.";
    }

    public static String emptyField() {
        return "Please fill in this field.";
    }

    public static String emptyHint2() {
        return "Ask a team's leader for its code,";
    }

    public static String emptyHint3() {
        return "then Menu > Join team.";
    }

    /**
     * emptyLine1 to emptyLine3 split a single sentence across three lines, and only the last one
     * carries the full stop.
     */
    public static String emptyLine1() {
        return "No messages yet.";
    }

    public static String emptyLine2() {
        return "They come from the server";
    }

    public static String emptyLine3() {
        return "and from other players.";
    }

    public static String emptyMessage() {
        return "Empty";
    }

    public static String emptyNewPassword() {
        return "Enter a new password";
    }

    public static String emptyOldPassword() {
        return "Enter the old password";
    }

    public static String enduranceLabel() {
        return "Endurance";
    }

    public static String enterLabel() {
        return "Enter";
    }

    public static String enterNumberText() {
        return "Enter number";
    }

    public static String enterTeamCodeTitle() {
        return "Enter team code";
    }

    public static String equipLabel() {
        return "Equip";
    }

    public static String equipText() {
        return "Equip";
    }

    public static String exchangeTitle() {
        return "Exchange";
    }

    public static String exitLabel() {
        return "Exit";
    }

    public static String exitQuestion() {
        return "Do you want to log out?";
    }

    public static String expiryLabel() {
        return "Expiry";
    }

    public static String expLabel() {
        return "Exp";
    }

    public static String extraLabel() {
        return "Extra";
    }

    public static String findTeamLabel() {
        return "Find team";
    }

    public static String footerHint() {
        return "A second tap on a row acts as the left key";
    }

    public static String galleryQuestion() {
        return "Place these points? They cannot be taken back.";
    }

    public static String gemUnit() {
        return " gem";
    }

    /**
     * The space comes first here and getLevelSuffix is empty, so "Ace" + getLevelPrefix() + 7 +
     * getLevelSuffix() gives "Ace Lv7". By contrast, levelPrefix() + 7 gives "Lv 7".
     */
    public static String getLevelPrefix() {
        return " Lv";
    }

    public static String getLevelSuffix() {
        return "";
    }

    public static String getMoneyUnit() {
        return " coin";
    }

    public static String gettingList() {
        return "Getting list";
    }

    public static String giftConfirm() {
        return "Open the gift page?";
    }

    public static String healthLabel() {
        return "Health";
    }

    public static String helpLabel() {
        return "Help";
    }

    public static String infoLabel() {
        return "Info";
    }

    public static String infoMessage() {
        return "Messages from the server and from other players. Edit renames one, Share sends it to the others.";
    }

    public static String inventoryEmptyMsg() {
        return "Inventory empty";
    }

    /**
     * Builds a new eight-element array, indexes 0 to 7, on each call. A caller may overwrite
     * entries in its copy without changing what the next call returns.
     */
    public static String[] itemNames() {
        return new String[] {"Heal", "Shield", "Double shot", "Teleport", "Power", "Freeze", "Wind stop", "Triple shot"};
    }

    public static String itemsTitle() {
        return "Items";
    }

    public static String joinLabel() {
        return "Join";
    }

    /**
     * The trailing space lets a name follow: joinPrefix() + "Red" gives "Join Red". renamePrefix
     * and namePromptPrefix are built the same way.
     */
    public static String joinPrefix() {
        return "Join ";
    }

    public static String joinTeamLabel() {
        return "Join team";
    }

    public static String leaveClanPrompt() {
        return "Leaving your team...";
    }

    public static String leaveLabel() {
        return "Leave";
    }

    public static String leavingMessage() {
        return "Leaving";
    }

    public static String buyLabel() {
        return "Buy";
    }

    /**
     * Ends with a space, so levelPrefix() + 12 gives "Lv 12".
     */
    public static String levelPrefix() {
        return "Lv ";
    }

    public static String listHeader() {
        return "Tables";
    }

    public static String listTab() {
        return "Refresh";
    }

    public static String loadingText() {
        return "Loading...";
    }

    public static String loseResult() {
        return "You lose!";
    }

    public static String loginLabel() {
        return "Log in";
    }

    /**
     * lossesSuffix and winsSuffix open with a space: 4 + lossesSuffix() gives "4 losses", and 9 +
     * winsSuffix() gives "9 wins".
     */
    public static String lossesSuffix() {
        return " losses";
    }

    public static String magicLabel() {
        return "Magic";
    }

    public static String mainLobby() {
        return "Lobby";
    }

    public static String mainMore() {
        return "More";
    }

    public static String mainPlay() {
        return "Play";
    }

    public static String mainSettings() {
        return "Settings";
    }

    public static String mainShop() {
        return "Shop";
    }

    public static String mainTeam() {
        return "Team";
    }

    /**
     * maxUnit, minUnit, pointUnit and gemUnit share the same leading-space form: 30 + minUnit()
     * gives "30 min".
     */
    public static String maxUnit() {
        return " max";
    }

    public static String membersTab() {
        return "Members";
    }

    public static String menuAim() {
        return "Aim line";
    }

    public static String menuClose() {
        return "Close";
    }

    public static String menuItems() {
        return "Use item";
    }

    public static String menuQuit() {
        return "Quit match";
    }

    public static String menuRetry() {
        return "Retry shot";
    }

    public static String menuSkip() {
        return "Skip turn";
    }

    public static String minUnit() {
        return " min";
    }

    public static String missionsHeader() {
        return "Missions";
    }

    public static String missionStarted() {
        return "Mission started";
    }

    /** The list screen's titles by mode; modes 0, 5 and 6 have titles of their own. */
    public static String[] modeLabelTexts() {
        // A new five-element array is built on each call, with indexes 0 to 4. Only indexes 2 and
        // 3 carry text; 0, 1 and 4 hold empty strings.
        return new String[] {"", "", "MY TEAM", "MY REQUESTS", ""};
    }

    public static String moneyLabel() {
        return "Money";
    }

    public static String nameLabel() {
        return "Name";
    }

    public static String namePromptPrefix() {
        return "Write to ";
    }

    public static String newPasswordPrompt() {
        return "New password:";
    }

    public static String no() {
        return "No";
    }

    public static String noCommand() {
        return "nothing to do here";
    }

    public static String noLabel() {
        return "No";
    }

    public static String notEnough() {
        return "Not enough";
    }

    public static String ofLabel() {
        return " items";
    }

    public static String okLabel() {
        return "OK";
    }

    public static String okText() {
        return "OK";
    }

    public static String oldPasswordPrompt() {
        return "Old password:";
    }

    public static String optionsLabel() {
        return "Options";
    }

    public static String otherTab() {
        return "My team";
    }

    public static String ownedLabel() {
        return "Owned";
    }

    public static String ownerLabel() {
        return "Owner";
    }

    public static String pageLabel() {
        return "Page";
    }

    public static String passwordLabel() {
        return "Password";
    }

    public static String passwordMismatch() {
        return "The new passwords do not match";
    }

    public static String pendingWarning() {
        return "Wait for the answer to your last request";
    }

    public static String personText() {
        return "Person";
    }

    public static String petNamePrefix() {
        return "Pet";
    }

    public static String playAuto() {
        return "Auto";
    }

    public static String playBattle() {
        return "Battle";
    }

    public static String playGallery() {
        return "Gallery";
    }

    public static String playList() {
        return "List";
    }

    public static String playMode() {
        return "Mode";
    }

    public static String playTitle() {
        return "Play";
    }

    public static String pleaseWait() {
        return "Please wait...";
    }

    public static String pointUnit() {
        return " pts";
    }

    public static String priceLabel() {
        return "Price";
    }

    /**
     * pricePrefix() + 30 gives "Price: 30", while priceLabel returns the bare word with no colon.
     */
    public static String pricePrefix() {
        return "Price: ";
    }

    public static String profileLabel() {
        return "Profile";
    }

    public static String progressHeader() {
        return "Progress";
    }

    public static String purchasing() {
        return "Buying...";
    }

    /**
     * Like getLevelPrefix, this opens with a space and its partner rankSuffix is empty, so "Ace" +
     * rankPrefix() + 3 + rankSuffix() gives "Ace Rank3".
     */
    public static String rankPrefix() {
        return " Rank";
    }

    public static String rankSuffix() {
        return "";
    }

    public static String refreshLabel() {
        return "Refresh";
    }

    public static String nextPageLabel() {
        return "Next page";
    }

    /**
     * Returns the same "Detail" as detailLabel, and refreshLabel shares "Refresh" with listTab.
     * Each is a separate method that can be reworded alone.
     */
    public static String releaseLabel() {
        return "Detail";
    }

    public static String removeButton() {
        return "Remove";
    }

    public static String removeLabel() {
        return "Remove";
    }

    public static String removeMemberTitle() {
        return "Remove a player (player id)";
    }

    public static String renamePrefix() {
        return "Rename ";
    }

    public static String requestCancelled() {
        return "Request cancelled";
    }

    public static String requestSent() {
        return "Request sent";
    }

    public static String requestsTab() {
        return "Requests";
    }

    public static String rewardLabel() {
        return "Reward";
    }

    public static String roundLabel() {
        return "Round";
    }

    public static String savedMessage() {
        return "Saved";
    }

    /**
     * gearTitle and shopEquip both return "Gear", exchangeTitle and shopOther both return
     * "Exchange", and topUpTitle and shopTopUp both return "Top up". Changing one of a pair leaves
     * the other as it is.
     */
    public static String gearTitle() {
        return "Gear";
    }

    public static String selectLabel() {
        return "Select";
    }

    public static String sendingMessage() {
        return "Sending";
    }

    public static String sendingTeamCode() {
        return "Sending team code";
    }

    public static String serverListTitle() {
        return "Choose a server";
    }

    public static String shareLabel() {
        return "Share";
    }

    public static String shopEquip() {
        return "Gear";
    }

    public static String shopItems() {
        return "Items";
    }

    public static String shopLabel() {
        return "Shop";
    }

    public static String shopMain() {
        return "Characters";
    }

    public static String shopOther() {
        return "Exchange";
    }

    public static String shopTopUp() {
        return "Top up";
    }

    public static String softKeyFive() {
        return "Soft key five";
    }

    public static String softKeyFour() {
        return "Soft key four";
    }

    public static String softKeyOne() {
        return "Soft key one";
    }

    public static String softKeyThree() {
        return "Soft key three";
    }

    public static String softKeyTwo() {
        return "Soft key two";
    }

    public static String specialBonusLabel() {
        return "Special bonus";
    }

    public static String statALabel() {
        return "Defence";
    }

    public static String statBLabel() {
        return "Level";
    }

    public static String statsLabel() {
        return "Stats";
    }

    public static String strengthLabel() {
        return "Strength";
    }

    /**
     * ofLabel and suffixLabel also open with a space: 6 + suffixLabel() gives "6 slots", and 2 +
     * ofLabel() gives "2 items".
     */
    public static String suffixLabel() {
        return " slots";
    }

    public static String teamCodeTooShort() {
        return "Team code too short";
    }

    public static String teamLoading() {
        return "Loading team...";
    }

    public static String teamTitle() {
        return "Team";
    }

    public static String timeLabel() {
        return "Time";
    }

    public static String timeoutMessage() {
        return "Timeout";
    }

    public static String bagTitle() {
        return "Bag";
    }

    public static String topUpSubtitle() {
        return "Coins and gems for money";
    }

    public static String topUpTitle() {
        return "Top up";
    }

    public static String tutorialDone() {
        return "Tutorial done.";
    }

    public static String tutorialHit() {
        return "Hit!";
    }

    public static String tutorialIntro() {
        return "Move, aim and fire at the target.";
    }

    public static String tutorialMoved() {
        return "Good. Now shoot the ground under the target.";
    }

    public static String unitsLabel() {
        return "Units";
    }

    public static String useCountLabel() {
        return "Use count";
    }

    public static String useLabel() {
        return "Use";
    }

    /**
     * waitText and pleaseWait return the same "Please wait..." as two separate methods.
     */
    public static String waitText() {
        return "Please wait...";
    }

    public static String windLabel() {
        return "Wind";
    }

    public static String winResult() {
        return "You win!";
    }

    public static String winsSuffix() {
        return " wins";
    }

    public static String writeLabel() {
        return "Write";
    }

    public static String yes() {
        return "Yes";
    }

    public static String yesLabel() {
        return "Yes";
    }

    public static String skillLabel() {
        return "Skill";
    }

    public static String warningLabel() {
        return "Warning!";
    }

    public static String classLabel() {
        return "Class";
    }

    /**
     * Shares the text "Pet" with petNamePrefix, which, unlike the other prefixes here, has no
     * trailing space.
     */
    public static String petLabel() {
        return "Pet";
    }

    /**
     * The two literals are joined with + into one compile-time constant. The space that ends the
     * first part keeps "keys." apart from "Tap"; without it the two sentences would run together.
     */
    public static String helpText() {
        return "Up and down (or 2 and 8) move, Enter (or 5) chooses, F1/Q and F2/Esc are the left and right keys. "
                + "Tap a row to select it and tap it again to open it.";
    }

    public static String aboutText() {
        return "Client 1.0";
    }

    public static String volumeLabel() {
        return "Volume";
    }

    public static String noStoreText() {
        return "In-app purchases are not available here.";
    }

    public static String premiumTableText() {
        return "This table is for premium players only.";
    }
}
