/*
 * Wraps one string of exception details in a bean with no-argument and one-argument constructors
 * and a getter and setter.
 */
package com.ralvazo.mobilinear.firebaseModel;

public class ExceptionReport {
    String exceptionDetails;


    public ExceptionReport() {
    }

    public ExceptionReport( String exceptionDetails) {

        this.exceptionDetails = exceptionDetails;

    }


    public String getExceptionDetails() {
        return exceptionDetails;
    }

    public void setExceptionDetails(String exceptionDetails) {
        this.exceptionDetails = exceptionDetails;
    }
}
