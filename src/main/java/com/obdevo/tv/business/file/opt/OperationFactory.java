/*
 * Maps each operation kind to a fresh handler, one class per kind; kinds other than RENAME,
 * DELETE, COPY, CUT and ZIP throw UnsupportedOperationException. FileOperationManager then passes
 * the handler its steps through init.
 */
package com.obdevo.tv.business.file.opt;

public class OperationFactory {
    public static OperationHandler create(OperationKind type) {
        OperationHandler f = null;
        switch (type) {
            case RENAME:
                f = new RenameOperation();
                break;
            case DELETE:
                f = new DeleteOperation();
                break;
            case COPY:
                f = new CopyOperation();
                break;
            case CUT:
                f = new CutOperation();
                break;
            case ZIP:
                f = new ZipOperation();
                break;
            default:
                throw new UnsupportedOperationException();
        }

        return f;
    }
}
