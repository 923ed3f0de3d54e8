package com.velranor.badianhou_android.model;

/**
 * The person who answered; the same fields as Owner.
 */
public class Replier extends Owner {


	public Replier() {
	}
}
