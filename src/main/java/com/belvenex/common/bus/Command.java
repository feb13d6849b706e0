/*
 * Empty marker classes posted on an event bus as commands; they carry no data.
 */
package com.belvenex.common.bus;

/**
 * Event bus command
 *
 */
public class Command {
    public static class LoggedIn {}

    public static class AppStarted {}

    public static class ForceLogout {}

}
