/*
 * Maps one call record to the tb_dial_log table through xUtils annotations; mobile is the primary
 * key, so each number holds at most one row, while time is stored as a long.
 */
package com.example.ilaw66lawyer.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "tb_dial_log")
public class DialLog {

	@Column(column = "time") public long time;
	@Column(column = "length") public String length;
	@Id
	@Column(column = "mobile") public String mobile;
	@Column(column = "name") public String name;
	//录音文件路径
	@Column(column = "file") public String file;
}
