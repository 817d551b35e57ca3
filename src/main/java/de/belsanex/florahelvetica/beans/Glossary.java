/*
 * Serialisable glossary entry that holds its id, name and HTML content, fixed when it is created.
 */
package de.belsanex.florahelvetica.beans;

import java.io.Serializable;

/**
 * One glossary entry as read from the glossary table. It is passed to GlossaryDetailActivity as
 * an intent extra, so it is serialisable.
 */
public class Glossary implements Serializable {

	/**
	 * Fixed so that an entry serialised into an intent can be read back.
	 */
	private static final long serialVersionUID = -2364186447815925130L;

	private String id;

	private String name;

	private String content;

	public Glossary(String id, String name, String content) {
		this.id = id;
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	/**
	 * HTML text of the entry.
	 */
	public String getContent() {
		return content;
	}
}
