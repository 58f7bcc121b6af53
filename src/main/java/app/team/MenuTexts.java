package app.team;

/**
 * Screen titles by menu; row 7 titles the paged lists by their kind (0 is the main menu's List, 1 the
 * ranking of Settings › Stats).
 */
final class MenuTexts {
    static final String[][] titles = new String[8][];

    static {
        titles[7] = new String[] { "DANH SÁCH", "STATS" };
    }

    private MenuTexts() {
    }
}
