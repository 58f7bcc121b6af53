package app.core;

/**
 * The player's stat calculator; PlayerData keeps one for its stat work.
 */
final class Calculator {
}
