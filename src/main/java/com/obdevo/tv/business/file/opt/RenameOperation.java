/*
 * Rename handler: init accepts the actions only when validateActions passes them for the RENAME
 * type, then keeps the first one.
 */
package com.obdevo.tv.business.file.opt;

class RenameOperation extends OperationHandler {

    @Override
    public OperationKind getKind() {
        return OperationKind.RENAME;
    }

    @Override
    public boolean init(FileOperation[] actions) {
        if (validateActions(actions,
                new OperationType[] {OperationType.RENAME})) {
            action = actions[0];
            return true;
        }
        return false;
    }

}
