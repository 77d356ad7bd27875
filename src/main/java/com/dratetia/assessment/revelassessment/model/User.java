/*
 * Plain holder for a user's id and names, whose toString gives text such as User {id='7',
 * lastName='B', firstName='A'}; a null field prints as 'null' inside the quotes.
 */
package com.dratetia.assessment.revelassessment.model;

public class User {

	public String id;
	public String lastName;
	public String firstName;

	@Override
	public String toString() {

		StringBuilder buffer = new StringBuilder();
		buffer.append("User {");

		buffer.append("id=");
		buffer.append('\'');
		buffer.append(id);
		buffer.append('\'');

		buffer.append(", lastName=");
		buffer.append('\'');
		buffer.append(lastName);
		buffer.append('\'');

		buffer.append(", firstName=");
		buffer.append('\'');
		buffer.append(firstName);
		buffer.append('\'');

		buffer.append('}');
		return buffer.toString();
	}
}
