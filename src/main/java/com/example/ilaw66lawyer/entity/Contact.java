/*
 * Maps one contact row of the tb_contact table through xUtils annotations, with mobile as the
 * primary key, so each stored mobile number is unique.
 */
package com.example.ilaw66lawyer.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "tb_contact")
public class Contact {

	@Column(column = "first") public String first;
	@Id
	@Column(column = "mobile") public String mobile;
	@Column(column = "name") public String name;

}
