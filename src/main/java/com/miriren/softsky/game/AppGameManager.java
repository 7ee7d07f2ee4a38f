/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.miriren.softsky.game;

public class AppGameManager {

}
