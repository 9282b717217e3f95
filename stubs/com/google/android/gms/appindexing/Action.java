// Stand-in for App Indexing's Action (not the real library), kept in this project's stubs folder.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

	private Action() {
	}

	public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
		// The arguments are dropped here; the library's action keeps them.
		return new Action();
	}
}
