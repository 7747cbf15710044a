/*
 * Checked exception that carries an ErrorCode beside the message; the no-argument constructor
 * leaves errorCode null.
 */
package com.obdevo.tv.business.file.opt;

class FileOperateException extends Exception {
    public ErrorCode errorCode;
    public FileOperateException() {
        super();
    }
    public FileOperateException(ErrorCode errorCode) {
        super();
        this.errorCode = errorCode;
    }
    public FileOperateException(String msg, ErrorCode errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }
}
