package app.exception;

import t6.d_2;

import y4.r_2;

/**
 * Both constructors apply the same checks to the message and the error code, so a change to one
 * belongs in the other.
 */
public class MlException extends d_2 {

    private final int errorCode;

    public MlException(String message, int errorCode) {
        super(r_2.g(message, "Provided message must not be empty."));
        r_2.b(errorCode != 0, "A FirebaseMLException should never be thrown for OK");
        this.errorCode = errorCode;
    }

    public MlException(String message, int errorCode, Throwable cause) {
        super(r_2.g(message, "Provided message must not be empty."), cause);
        r_2.b(errorCode != 0, "A FirebaseMLException should never be thrown for OK");
        this.errorCode = errorCode;
    }
}
