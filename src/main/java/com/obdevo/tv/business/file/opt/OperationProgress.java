/*
 * Read-only view of an operation's progress: counters, byte totals, error code, cancel and finish
 * flags, current item and stage. The fields are protected and only getters are declared here, so
 * values are written by subclasses or code in the same package. Derived counts are computed from
 * the stored ones and not stored themselves.
 */
package com.obdevo.tv.business.file.opt;

public abstract class OperationProgress
{
		/**
		 * Shared by every operation; OperationHandler reads it to stop at the first item that
		 * throws.
		 */
		public static final InterruptPolicy interruptPolicy = InterruptPolicy.INTERRUPT;
        protected int successCount;
        protected int failureCount;
        protected long processedBytes;
        protected long totalBytes;
        protected int fileCount;
        protected int dirCount;
        protected int skippedCount;
        /**
         * Starts as NO_ERROR, so a run with no failure reports that value.
         */
        protected ErrorCode error = ErrorCode.NO_ERROR;

        protected boolean cancelled;
        protected boolean finished;
        protected SourceTargetPair currentItem;
        protected OperationStage stage;
        protected int totalCount;

        /** Items run so far (files and folders, unzip included). */
        public int getHandledFileCount() {
            return getProcessedCount();
        }

        /**
         * Returns the same value as getHandledFileCount.
         */
        public int getHandledZipCount() {
            return getProcessedCount();
        }

        /** Items found by the analysis. */
        public int getTotalCount() {
            return totalCount;
        }

        SourceTargetPair getCurrentItem() {
            return this.currentItem;
        }


        /**
         * For example, 3 successes and 1 failure give 4; skipped items are not added.
         */
        public int getProcessedCount() {
            return this.getSuccessCount() + this.getFailureCount();
        }

        public int getSuccessCount() {
            return this.successCount;
        }

        public int getFailureCount() {
            return this.failureCount;
        }

        public long getProcessedBytes() {
            return this.processedBytes;
        }


        public long getTotalBytes() {
            return this.totalBytes;
        }

        public int getSkippedCount() {
            return this.skippedCount;
        }

        /**
         * Files plus directories; for example, 5 files and 2 directories give 7.
         */
        public int getItemCount() {
            return this.getFileCount() + this.getDirCount();
        }

        public ErrorCode getError() {
            return this.error;
        }

        public boolean isCancelled() {
            return this.cancelled;
        }

        public boolean isFinished() {
            return this.finished;
        }

        public OperationStage getStage() {
            return this.stage;
        }
        public int getFileCount() {
            return this.fileCount;
        }

        public int getDirCount() {
            return this.dirCount;
        }
}
