/*
 * Queries the keyword provider asynchronously and passes the cursor to the latest QueryResult.
 * Each query call replaces the callback and cancels a pending token 1 query first.
 */
package com.miui.antispam.firewall;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import miui.provider.ExtraTelephony;

public class QueryKeywordList extends AsyncQueryHandler {
    public static abstract class QueryResult {
    	abstract void onResult(Cursor c);
    }
    QueryResult mQueryResult;
	public QueryKeywordList(ContentResolver cr) {
		super(cr);
	}
	
	void query(QueryResult result) {
		mQueryResult = result;
		cancelOperation(1);
		startQuery(1, null, ExtraTelephony.Keyword.CONTENT_URI,
				null, null, null, null);
		
	}
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor c) {
		// Cursors passed on are owned by the callback; other completions, or a missing callback,
		// are closed here.
		if (token == 1 && mQueryResult != null) {
			if (c != null) {
				mQueryResult.onResult(c);
			}
		} else {
			if (c != null) {
				c.close();
			}
		}
	}
}
