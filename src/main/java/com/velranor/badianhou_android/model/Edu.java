/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.velranor.badianhou_android.model;

public class Edu {
}
