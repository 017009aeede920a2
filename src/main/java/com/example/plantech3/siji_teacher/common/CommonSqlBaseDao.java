/*
 * Base for database access classes; each instance keeps the SqlDBHelper that getHelper returns for
 * the given context.
 */
package com.example.plantech3.siji_teacher.common;

import android.content.Context;

/**
 * @des 数据库hlper类
 */

public abstract class CommonSqlBaseDao {
    protected final SqlDBHelper mSqlDBHelper;

    public CommonSqlBaseDao(Context context) {
        this.mSqlDBHelper = SqlDBHelper.getHelper(context);
    }
}
