/*
 * Gives a RelativeLayout base with caller-info methods that do nothing here: every setter ignores
 * its arguments and getCallerName returns a constant, so any real behavior comes from overrides.
 */
package com.calldorado.ui.wic;

import android.content.Context;
import android.widget.RelativeLayout;

import com.calldorado.search.Search;

public class WicActivityType extends RelativeLayout {

    public WicActivityType(Context context) {
        super(context);
    }

    public String getCallerName() {
        return "";
    }

    public void setCallerName(String callerName) {
    }

    public void setCallerPhoneNumber(String callerPhoneNumber, Search search) {
    }

    public void setSearch(Search search) {
    }

    public void setCallerAddress(String address) {
    }

	/**
	 * Both visibility toggles are no-ops here; the flag has no effect unless overridden.
	 */
	public void showFoundInDatasource(boolean show) {

    }

    public void showDatasourceHideFoundIn(boolean show) {

    }

    public void setDataSource(String dataSource, Object x) {
    }

    public void setCallerDescription(String description) {
    }
}
