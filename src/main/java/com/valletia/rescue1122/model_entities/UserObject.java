/*
 * Holds one user's employee and contact details behind getters and setters that store and return
 * values unchanged.
 */
package com.valletia.rescue1122.model_entities;

/**
 * A row of the user table in the copied database.
 */
public class UserObject {

    /**
     * employee_id and emp_number are separate ints, and nothing here links one to the other.
     */
    private int employee_id;
    private int emp_number;
    /**
     * The name is kept in three parts, last, first and middle; no full name is built here.
     */
    private String emp_lastname;
    private String emp_firstname;
    private String emp_middle_name;
    /**
     * Held as an int, not as text; when unset it reads 0.
     */
    private int emp_gender;
    /**
     * Unlike emp_gender, the marital status is kept as a String.
     */
    private String emp_marital_status;
    /**
     * A String here, while AmbulanceObject keeps its station as an int.
     */
    private String work_station;
    private String emp_street1;
    private String city_code;
    private String provin_code;
    /**
     * Mobile and work telephone are separate Strings with no format check; when unset they read
     * null.
     */
    private String emp_mobile;
    private String emp_work_telephone;

    public int getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(int employee_id) {
        this.employee_id = employee_id;
    }

    public int getEmp_number() {
        return emp_number;
    }

    public void setEmp_number(int emp_number) {
        this.emp_number = emp_number;
    }

    public String getEmp_lastname() {
        return emp_lastname;
    }

    public void setEmp_lastname(String emp_lastname) {
        this.emp_lastname = emp_lastname;
    }

    public String getEmp_firstname() {
        return emp_firstname;
    }

    public void setEmp_firstname(String emp_firstname) {
        this.emp_firstname = emp_firstname;
    }

    public String getEmp_middle_name() {
        return emp_middle_name;
    }

    public void setEmp_middle_name(String emp_middle_name) {
        this.emp_middle_name = emp_middle_name;
    }

    public int getEmp_gender() {
        return emp_gender;
    }

    public void setEmp_gender(int emp_gender) {
        this.emp_gender = emp_gender;
    }

    public String getEmp_marital_status() {
        return emp_marital_status;
    }

    public void setEmp_marital_status(String emp_marital_status) {
        this.emp_marital_status = emp_marital_status;
    }

    public String getWork_station() {
        return work_station;
    }

    public void setWork_station(String work_station) {
        this.work_station = work_station;
    }

    public String getEmp_street1() {
        return emp_street1;
    }

    public void setEmp_street1(String emp_street1) {
        this.emp_street1 = emp_street1;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getProvin_code() {
        return provin_code;
    }

    public void setProvin_code(String provin_code) {
        this.provin_code = provin_code;
    }

    public String getEmp_mobile() {
        return emp_mobile;
    }

    public void setEmp_mobile(String emp_mobile) {
        this.emp_mobile = emp_mobile;
    }

    public String getEmp_work_telephone() {
        return emp_work_telephone;
    }

    public void setEmp_work_telephone(String emp_work_telephone) {
        this.emp_work_telephone = emp_work_telephone;
    }
}
