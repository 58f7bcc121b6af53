package core;

/**
 * The account signed in on this client.
 */
public final class Account {
    /** The signed-in account; login fills it. */
    public static final Account current = new Account();

    /** The account's id on the server; the battle seats and chat lines carry it. */
    public int userId;
}
