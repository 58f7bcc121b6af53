package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.game.main.Launcher;

import app.core.ItemInfo;
import app.core.NpcDef;
import app.game.Game;
import app.game.GameData;
import app.ui.MenuButton;
import support.GameHarness;

/**
 * Jobs of the teams: find one and ask to join, one's own team and its lists, create one, and the
 * list screen's modes. Each player is a login of the program's own client, one after the other.
 */
public class TeamTest {
    static void login(String name) throws Exception {
        MainMenuScreenTest.login(name, "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
    }

    /** Team › TẠO ĐỘI, a name, Tạo đội: the server's answer; then the player logs in again. */
    static void createTeam(String player, String name) throws Exception {
        MainMenuScreenTest.choose(4);
        MainMenuScreenTest.choose(0);
        assertSame(Game.createTeamScreen, Game.currentScreen);
        LobbyTest.tap(220, 132);
        MainMenuScreenTest.answer(name);
        LobbyTest.keys(5);
        okText();
        login(player);
    }

    /** Settings › Find team: the list of teams, its row of the team named name selected. */
    static ClanScreen findTeam(String name) throws Exception {
        MainMenuScreenTest.choose(5);
        MainMenuScreenTest.choose(2);
        return select(name);
    }

    static ClanScreen select(String name) throws Exception {
        GameHarness.until(() -> Game.currentScreen instanceof ClanScreen && Game.activeDialog == null);
        ClanScreen teams = (ClanScreen) Game.currentScreen;
        for (int i = 0; i < 50 && !teams.getSelected().name.equals(name); i++) {
            LobbyTest.keys(8);
        }
        assertEquals(name, teams.getSelected().name);
        return teams;
    }

    /** The centre key's menu, and its entry labelled label. */
    static void menu(String label) throws Exception {
        LobbyTest.keys(5);
        int row = 0;
        while (!((MenuButton) Game.popupMenu.items.elementAt(row)).label.equals(label)) {
            row++;
        }
        for (int i = 0; i < row; i++) {
            LobbyTest.keys(8);
        }
        LobbyTest.keys(5);
    }

    /** The list screen in mode, with count rows. */
    static TeamRequestScreen awaitList(int mode, int count) throws Exception {
        TeamRequestScreen list = Game.listScreen;
        GameHarness.until(() -> Game.currentScreen == list && list.mode == mode && list.items.size() == count);
        return list;
    }

    static ItemInfo row(TeamRequestScreen list, int i) {
        return (ItemInfo) list.items.elementAt(i);
    }

    /** The server's text is up: it is read with OK. */
    static void okText() throws Exception {
        LobbyTest.awaitText();
        LobbyTest.keys(5);
    }

    /** A text of the client's own is up: the server's answer replaces it, and is read with OK. */
    static void okAnswer() throws Exception {
        Thread.sleep(300);
        GameHarness.frames(5);
        okText();
    }

    @Test
    public void findATeamAskToJoinItAndLeaveOnesOwn() throws Exception {
        login("leo");
        createTeam("leo", "Lions");
        int lions = GameData.player.clanId;
        assertTrue(lions > 0);
        // Team › TÌM ĐỘI
        login("mia");
        MainMenuScreenTest.choose(4);
        MainMenuScreenTest.choose(1);
        ClanScreen teams = select("Lions");
        assertEquals("leo", teams.getSelected().leaderName);
        assertEquals(1, teams.getSelected().level);
        // the list's other kind: one's own team, none yet
        menu("My team");
        awaitList(2, 0);
        LobbyTest.keys(13);
        assertSame(teams, Game.currentScreen);
        menu("Xin vào");
        TeamRequestScreen pending = awaitList(3, 1);
        assertEquals(lions, row(pending, 0).id);
        okText();
        // not in a team: Leave is refused, the list stays
        LobbyTest.keys(13, 12);
        okAnswer();
        assertSame(teams, Game.currentScreen);
        assertEquals(0, GameData.player.clanId);
        login("mia");
        createTeam("mia", "Mice");
        // the leader leaves his own team, not the selected one; Team offers create and find again
        login("leo");
        findTeam("Mice");
        LobbyTest.keys(12);
        GameHarness.until(() -> GameData.player.clanId == 0);
        okAnswer();
        login("leo");
        assertEquals(0, GameData.player.clanId);
        MainMenuScreenTest.choose(4);
        MainMenuScreenTest.choose(0);
        assertSame(Game.createTeamScreen, Game.currentScreen);
    }

    @Test
    public void theOwnTeamShowsItsDetailMembersAndRequests() throws Exception {
        login("ola");
        createTeam("ola", "Owls");
        login("pip");
        findTeam("Owls");
        menu("Xin vào");
        awaitList(3, 1);
        okText();
        login("ola");
        MainMenuScreenTest.choose(4);
        GameHarness.until(() -> Game.currentScreen == Game.teamState && Game.teamState != null);
        NpcDef owls = Game.teamState.clan;
        assertEquals("Owls", owls.name);
        assertEquals("ola", owls.leaderName);
        assertEquals("ola", owls.owner);
        assertEquals(1, owls.memberCount);
        assertEquals(2000, owls.minMoney);
        assertEquals(2, owls.eventSeconds.length);
        assertTrue(owls.eventSeconds[0] > 0 && owls.eventSeconds[0] <= 3600);
        menu("Danh sách xin vào");
        TeamRequestScreen requests = awaitList(6, 1);
        assertEquals("pip", row(requests, 0).name);
        int pip = row(requests, 0).id;
        menu("Chấp nhận");
        awaitList(6, 0);
        okText();
        LobbyTest.keys(13);
        assertSame(Game.teamState, Game.currentScreen);
        menu("Members");
        TeamRequestScreen members = awaitList(5, 2);
        assertEquals("pip", row(members, 1).name);
        // Remove by the player's id takes him out again
        LobbyTest.keys(13);
        menu("Remove");
        MainMenuScreenTest.answer(String.valueOf(pip));
        okText();
        menu("Members");
        awaitList(5, 1);
    }

    @Test
    public void createATeamWithAnIconAndATakenNameIsRefused() throws Exception {
        login("cyd");
        MainMenuScreenTest.choose(4);
        MainMenuScreenTest.choose(0);
        TeamCreationScreen form = Game.createTeamScreen;
        assertSame(form, Game.currentScreen);
        LobbyTest.tap(220, 132);
        MainMenuScreenTest.answer("Cats");
        LobbyTest.tap(220, 250);
        MainMenuScreenTest.answer("We purr");
        // the icon picker: its pictures arrive, Next pages, Select picks
        LobbyTest.keys(12);
        GameHarness.until(() -> Game.iconCache.hasIcon(1));
        LobbyTest.tap(270, 358);
        GameHarness.until(() -> Game.iconCache.hasIcon(2));
        LobbyTest.tap(150, 358);
        assertEquals(2, form.getSelectedIconId());
        LobbyTest.keys(5);
        GameHarness.until(() -> GameData.player.clanId > 0);
        okText();
        login("cyd");
        MainMenuScreenTest.choose(4);
        GameHarness.until(() -> Game.currentScreen == Game.teamState && Game.teamState != null);
        assertEquals("Cats", Game.teamState.clan.name);
        assertEquals("We purr", Game.teamState.clan.subtitle);
        // another player, the same name
        login("dex");
        createTeam("dex", "cats");
        assertEquals(0, GameData.player.clanId);
    }

    @Test
    public void theListsPageJoinByCodeWithdrawKickAndGoBack() throws Exception {
        login("kit");
        createTeam("kit", "Kites");
        findTeam("Kites");
        menu("My team");
        String code = row(awaitList(2, 1), 0).description.substring("Code ".length());
        login("lou");
        // Play › List: the teams' first page; a swipe asks for the next; Back goes to the menu
        MainMenuScreenTest.choose(0);
        MainMenuScreenTest.choose(3);
        TeamRequestScreen list = Game.listScreen;
        GameHarness.until(() -> list.mode == 0 && list.items.size() > 0 && Game.activeDialog == null);
        assertTrue(list.statusText.startsWith("Page 1/"));
        boolean more = !list.statusText.equals("Page 1/1");
        GameHarness.onGame(() -> {
            list.statusText = null;
            Launcher.press(60, 200, 0);
            Launcher.drag(200, 200, 0);
            Launcher.release(200, 200, 0);
        });
        GameHarness.until(() -> list.statusText != null && list.statusText.startsWith("Page " + (more ? 2 : 1)));
        assertEquals(more ? 1 : 0, list.cursor);
        LobbyTest.keys(13);
        assertSame(Game.mainScreen, Game.currentScreen);
        // one's join request, withdrawn
        login("lou");
        ClanScreen teams = findTeam("Kites");
        menu("Xin vào");
        awaitList(3, 1);
        okText();
        LobbyTest.keys(12);
        awaitList(3, 0);
        // join by code: a wrong one is refused, the team's joins; its detail, and back
        LobbyTest.keys(13);
        assertSame(teams, Game.currentScreen);
        menu("My team");
        awaitList(2, 0);
        menu("Join team");
        MainMenuScreenTest.answer("0000");
        okAnswer();
        menu("Join team");
        MainMenuScreenTest.answer(code);
        assertTrue(row(awaitList(2, 1), 0).equipped);
        okText();
        menu("Detail");
        GameHarness.until(() -> Game.currentScreen == Game.teamState && Game.activeDialog == null);
        assertEquals("Kites", Game.teamState.clan.name);
        // the detail's members in the list: Back goes where the list was opened from, not round the detail
        menu("Members");
        awaitList(5, 2);
        LobbyTest.keys(13);
        assertSame(teams, Game.currentScreen);
        // the leader writes to a member and kicks him
        login("kit");
        MainMenuScreenTest.choose(4);
        GameHarness.until(() -> Game.currentScreen == Game.teamState && Game.teamState != null);
        menu("Members");
        awaitList(5, 2);
        LobbyTest.keys(8, 12);
        MainMenuScreenTest.answer("hello");
        okAnswer();
        menu("Kick");
        LobbyTest.keys(12);
        awaitList(5, 1);
    }
}
