/*
 * Stand-in for com.activeandroid.query.Select of ActiveAndroid (pardom/ActiveAndroid), written for
 * this app: starts a query for whole rows, e.g.
 * new Select().from(Item.class).where("url = ?", url).orderBy("Id DESC").limit(10).execute().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(false, table);
    }
}
