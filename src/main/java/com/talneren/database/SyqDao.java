/*
 * Thin wrapper over an SQLite database managed by DBOpenHelper: each call opens a readable or
 * writable handle and forwards the table, clauses and bound arguments straight to SQLiteDatabase
 * query, insert or delete.
 */
package com.talneren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地数据库的查询、插入、删除
 */
public class SyqDao
{
	private DBOpenHelper helper;

	public SyqDao(Context context)
	{
		helper = new DBOpenHelper(context);
	}

	/**
	 * 查询，条件的值放在selectionArgs里
	 */
	public Cursor selectValueQuery(String table, String[] columns, String selection,
			String[] selectionArgs, String orderBy)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		// Group-by and having are always null, and the returned Cursor stays open, so the caller
		// must close it.
		return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	/**
	 * 插入一行，返回行号（失败为-1）
	 */
	public long insertValue(String table, ContentValues values)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.insert(table, null, values);
	}

	/**
	 * 删除，条件的值放在whereArgs里，返回删除的行数
	 */
	public int deleteValue(String table, String whereClause, String[] whereArgs)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(table, whereClause, whereArgs);
	}
}
