package com.example.ilaw66lawyer.entity;

import java.util.Date;

/** An order shown on the main screen, with the seconds passed since it was made. */
public class Msg {
	private String date;
	private String from;
	private Gettheorder title;
	private String type;
	/**
	 * volatile: a write on one thread is seen by later reads on any other. OrderAdapter shows 60
	 * minus this.
	 */
	private volatile int poor;
	private Date initialtime;

	/**
	 * There is no equals override, so removing from a list matches only this very object.
	 */
	public Msg(String date, String from, Gettheorder title, String type) {
		this.date = date;
		this.from = from;
		this.title = title;
		this.type = type;
	}

	public Gettheorder getTitle() {
		return title;
	}

	public int getPoor() {
		return poor;
	}

	public void setPoor(int poor) {
		this.poor = poor;
	}

	public void setInitialtime(Date initialtime) {
		this.initialtime = initialtime;
	}
}
