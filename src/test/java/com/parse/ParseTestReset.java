package com.parse;

/** Lets each test's new Application initialise Parse again in the same sandbox. */
public class ParseTestReset {
    public static void reset() {
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
