/*
 * Fluent builder that collects trucker profile values through chained setters, each returning
 * this, and turns them into a Trucker when createTrucker is called. EditProfileFragment uses it to
 * assemble the edited profile from form text before posting it. Setters only reassign the
 * builder's own fields, so changing the builder after createTrucker does not alter a Trucker
 * already created.
 */
package ch.nth.trucker.profile.data;

import java.util.Date;

public class TruckerBuilder {

	private String firstname;
	private String surname;
	private String userId;
	private String truckerId;
	private String email;
	private String mobile;
	private String phone;
	private String fax;
	private String updat;
	private Date dateOfBirth;
	private String carCode;
	private String password;

	public TruckerBuilder setFirstname(String firstname) {
		this.firstname = firstname;
		return this;
	}

	public TruckerBuilder setSurname(String surname) {
		this.surname = surname;
		return this;
	}

	public TruckerBuilder setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public TruckerBuilder setTruckerId(String truckerId) {
		this.truckerId = truckerId;
		return this;
	}

	public TruckerBuilder setEmail(String email) {
		this.email = email;
		return this;
	}

	public TruckerBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public TruckerBuilder setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public TruckerBuilder setFax(String fax) {
		this.fax = fax;
		return this;
	}

	public TruckerBuilder setUpdat(String updat) {
		this.updat = updat;
		return this;
	}

	public TruckerBuilder setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
		return this;
	}

	public TruckerBuilder setCarCode(String carCode) {
		this.carCode = carCode;
		return this;
	}

	public TruckerBuilder setPassword(String password) {
		this.password = password;
		return this;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Copies the trucker id, first name, surname (stored as the last name), email, phone, mobile,
	 * car code and password into a fresh Trucker. Any value that was never set stays null.
	 */
	public Trucker createTrucker() {
		Trucker trucker = new Trucker();
		trucker.setTruckerId(truckerId);
		trucker.setFirstname(firstname);
		trucker.setLastName(surname);
		trucker.setEmail(email);
		trucker.setPhone(phone);
		trucker.setMobile(mobile);
		trucker.setCarCode(carCode);
		trucker.setPassword(password);
		return trucker;
	}

}
