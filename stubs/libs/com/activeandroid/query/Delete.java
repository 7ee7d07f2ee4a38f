/*
 * Stand-in for com.activeandroid.query.Delete of ActiveAndroid (pardom/ActiveAndroid), written for
 * this app: removes rows, e.g. new Delete().from(Item.class).where("url = ?", url).execute();
 * without where() it removes every row of the table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(true, table);
    }
}
