package com.velranor.badianhou_android.utils;

/** Only the type of an unused field in Confirmthemeactivity2; the app blurs nothing. */
public class StackBlurManager {
}
