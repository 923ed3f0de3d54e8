/*
 * Contract for a view that callers can show and hide on request.
 */
package com.velranor.badianhou_android.view;

public interface ViewBaseAction {
	void show();
	
	void hide();
}
