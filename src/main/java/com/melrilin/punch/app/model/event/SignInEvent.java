package com.melrilin.punch.app.model.event;

/**
 * The user signed in for the day, or the day's sign-in was found done.
 */
public class SignInEvent {
}
