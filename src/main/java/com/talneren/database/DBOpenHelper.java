/*
 * Opens the SQLite database "268education.db" and, on first creation, builds five tables:
 * tb_lixian and tb_linshi hold video rows keyed by vo_id and user_id, tb_user holds names and
 * passwords, wifi holds a single text column, and data holds listing rows with page, teacher,
 * image and video fields.
 */
package com.talneren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper
{
	public DBOpenHelper(Context context)
	{
		// SQLiteOpenHelper calls onCreate when the file does not exist yet, and calls onUpgrade
		// only if this version number is raised above the stored one.
		super(context, "268education.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Only vo_id is declared not null, so every other column may be empty.
		db.execSQL("CREATE TABLE tb_lixian(_id integer primary key autoincrement,vo_id text not null,vo_title text,vo_subject text,vo_teacherName text,vo_url text, vo_szie text ,vo_drm text, user_id text)");

		db.execSQL("CREATE TABLE tb_linshi(_id integer primary key autoincrement,vo_id text not null,vo_url text,user_id text)");
		db.execSQL("CREATE TABLE tb_user( _id integer primary key autoincrement, userName  text,userPwd text)");
		db.execSQL("CREATE TABLE wifi(_id integer primary key autoincrement, wifi text)");
		// SQLite does not enforce varchar lengths, so longer strings are still stored.
		db.execSQL("create table data(_id integer primary key autoincrement,id varchar(100),currentPage varchar(10),teacherName varchar(50),sellName varchar(100),imagepath varchar(50),videourl varchar(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
