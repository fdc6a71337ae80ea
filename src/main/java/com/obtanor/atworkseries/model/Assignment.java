/*
 * Plain data holder for an assignment: id, name, code, detail, note, due date and sequence, all
 * set through setters. Note, dueDate and sequence have setters but no getters in this class, so
 * here they show only through toString, which prints every field by reflection.
 */
package com.obtanor.atworkseries.model;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Assignment extends BaseEntity implements Serializable {

	private long  assignmentId;

	private String  name;
	private String  code;

	private String  detail;

	private String  note;
	private Calendar dueDate;

	private long sequence;


	public Assignment() {

	}

	public void setAssignmentId(long assignmentId) {
		this.assignmentId = assignmentId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getAssignmentId() {
		return assignmentId;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setDueDate(Calendar dueDate) {
		this.dueDate = dueDate;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The parameter is named notes but is stored in the single note field.
	 */
	public void setNote(String notes) {
		this.note = notes;
	}

	public String getDetail() {
		return detail;
	}


	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
