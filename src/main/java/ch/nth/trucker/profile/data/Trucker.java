/*
 * Serializable data object for one trucker profile. It is filled field by field through setters or
 * through the nine-argument constructor, read from JSON by Gson in TruckerInfoHolder, and
 * assembled by TruckerBuilder. Property names seen by callers differ from some field names. Both
 * getId/setId and getTruckerId/setTruckerId read and write the same truckerId field, and the
 * birthdate accessors use dateOfBirth.
 */
package ch.nth.trucker.profile.data;

import java.io.Serializable;
import java.util.Date;

public class Trucker implements Serializable {

	/**
	 * Gson reads these fields by their declared names, since none carry a serialized-name
	 * annotation, so renaming a field changes which JSON key fills it.
	 */
	private Integer truckerNo;
	private String firstname;
	private String lastname;
	private String truckerId;
	private String email;
	private String mobile;
	private String phone;
	private String fax;
	private String userId;
	private String updat;
	private Date dateOfBirth;
	private String carCode;
	private String password;

	public Trucker() {

	}

	/**
	 * Leaves truckerNo, userId, updat and dateOfBirth null; the surname argument is stored in
	 * lastname.
	 */
	public Trucker(String firstname, String surname, String truckerId, String email, String mobile, String phone,
			String fax, String password, String carCode) {
		this.firstname = firstname;
		this.lastname = surname;
		this.truckerId = truckerId;
		this.email = email;
		this.mobile = mobile;
		this.phone = phone;
		this.fax = fax;
		this.password = password;
		this.carCode = carCode;
	}

	public Integer getTruckerNo() {
		return truckerNo;
	}

	public void setTruckerNo(Integer truckerNo) {
		this.truckerNo = truckerNo;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastName(String surname) {
		this.lastname = surname;
	}

	/**
	 * Reads the same field as getTruckerId, so the two getters always return the same value.
	 */
	public String getId() {
		return truckerId;
	}

	public void setId(String id) {
		this.truckerId = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUpdat() {
		return updat;
	}

	public void setUpdat(String updat) {
		this.updat = updat;
	}

	public void setBirthdate(Date birthdate) {
		this.dateOfBirth = birthdate;
	}

	public Date getBirthdate() {
		return dateOfBirth;
	}

	public String getCarCode() {
		return carCode;
	}

	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Writes the same field as setId; whichever of the two is called last wins.
	 */
	public void setTruckerId(String truckerId) {
		this.truckerId = truckerId;
	}

	public String getTruckerId() {
		return this.truckerId;
	}

	public String getPassword() {
		return password;
	}

}
