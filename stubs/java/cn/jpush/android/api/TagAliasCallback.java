package cn.jpush.android.api;

/**
 * Stand-in for JPush's TagAliasCallback: a plain replacement so the app's code runs; not the real SDK.
 * The app only ever passes null, so the stand-in never calls back.
 */
public interface TagAliasCallback {
}
