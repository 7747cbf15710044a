/*
 * Hash-chain match finder for a dictionary compressor. fillWindow appends input to one byte
 * buffer; getMatches and skip move the read position one byte at a time, hash the next four bytes
 * through HashChain and link each position to the previous one with the same 4-byte hash in a
 * cyclic array one slot longer than the dictionary. getMatches walks that chain for up to
 * depthLimit steps and writes ever longer matches into one reused result. Positions are stored as
 * a running offset that is renormalized before it overflows, and steps that lack input become
 * pending skips, replayed once more data is readable.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class MatchFinder {

    /**
     * Holds keepSizeBefore bytes of history, keepSizeAfter bytes of look-ahead and extra room, so
     * the window does not have to slide on every fill.
     */
    final byte[] buffer;
    /**
     * readPos is -1 until the first advance; readLimit is the last position that may be read
     * before more input arrives.
     */
    int readPos = -1;
    private int readLimit = -1;
    private boolean finishing = false;
    private int writePos = 0;
    /**
     * Counts advances that returned 0 for lack of data; each of them still moved readPos forward.
     */
    private int pendingSkips = 0;

    final int matchLenMax;
    final int niceLen;
    private final int depthLimit;

    private final HashChain hashChain;
    /**
     * For each recent position, the stamp of the previous position with the same 4-byte hash;
     * indexed by cyclicPos, which wraps at cyclicSize.
     */
    private final int[] cyclicPositions;
    private final int cyclicSize;
    private int cyclicPos = -1;
    /**
     * Running position stamp stored in the hash tables; it starts at cyclicSize and is raised
     * before use, so an empty entry (0) always gives a delta of at least cyclicSize and ends the
     * chain walk.
     */
    private int offset;

    /**
     * Reused result: this code writes lengths to a, distances minus one to b and the count to c,
     * and returns the same object on every call.
     */
    private final com.tendcloud.tenddata.bz matches;

    /**
     * Subtracts the offset from each stamp, turning those at or below it into 0; e.g. with offset
     * 1000, 1500 becomes 500 and 900 becomes 0.
     */
    static void normalize(int[] positions, int normalizationOffset) {
        for (int i = 0; i < positions.length; ++i) {
            if (positions[i] <= normalizationOffset)
                positions[i] = 0;
            else
                positions[i] -= normalizationOffset;
        }
    }

    /**
     * History plus look-ahead plus slack of 4096 + dictSize/2, capped at 512 MiB; e.g. dictSize
     * 1<<20, beforeSizeMin 1, readAheadMax 272 and matchLenMax 273 give 1048577 + 545 + 528384 =
     * 1577506 bytes.
     */
    private static int calcBufferSize(int dictSize, int beforeSizeMin,
            int readAheadMax, int matchLenMax) {
        return beforeSizeMin + dictSize
                + (readAheadMax + matchLenMax)
                + Math.min(4096 + dictSize / 2, 512 << 20);
    }

    MatchFinder(int dictSize, int beforeSizeMin, int readAheadMax,
            int niceLen, int matchLenMax, int depthLimit) {

        this.buffer = new byte[calcBufferSize(dictSize,
                beforeSizeMin, readAheadMax, matchLenMax)];

        this.keepSizeBefore = beforeSizeMin + dictSize;
        this.keepSizeAfter = readAheadMax + matchLenMax;

        this.matchLenMax = matchLenMax;
        this.niceLen = niceLen;

        hashChain = new HashChain(dictSize);
        // One slot more than the dictionary size, so every delta from 1 to dictSize maps to its
        // own slot.
        cyclicSize = dictSize + 1;
        cyclicPositions = new int[cyclicSize];
        offset = cyclicSize;

        // Default depth limit derived from niceLen
        this.depthLimit = depthLimit > 0 ? depthLimit : 4 + niceLen / 4;

        matches = new com.tendcloud.tenddata.bz(niceLen - 1);
    }

    /**
     * Asks readAvailable for four readable bytes, the width of the longest hash; only when that
     * succeeds do offset and cyclicPos move, and a 0 means the step was recorded as pending.
     */
    private int advance() {

        int length = readAvailable(4, 4);

        if (length != 0) {
               /*
             * If we are at a normalization offset; we need to normalize the arrays by filling all blank positions with zeros and reducing all existing
             * values by the normalization offset.
             */
        if (++offset == Integer.MAX_VALUE) {
        // Subtracting MAX_VALUE - cyclicSize puts offset back at cyclicSize and keeps every stamp
        // from the last cyclicSize steps positive.
        int normalizationOffset = Integer.MAX_VALUE - cyclicSize;
        hashChain.normalize(normalizationOffset);
        normalize(cyclicPositions, normalizationOffset); // simple array
        offset -= normalizationOffset;
          }
    
          // Wrap the cyclic index around.
          if (++cyclicPos == cyclicSize)
              cyclicPos = 0;
         }
        
        return length;
    }


    /**
     * keepSizeBefore is the history that must stay behind readPos after a slide; keepSizeAfter is
     * the look-ahead held back from readLimit while more input may come.
     */
    private final int keepSizeBefore;
    private final int keepSizeAfter;

    /**
     * Moves live data to the front, keeping keepSizeBefore bytes up to readPos and rounding the
     * start down to a multiple of 16; e.g. readPos 5000, keepSizeBefore 1025 gives (5001 - 1025) &
     * ~15 = 3968. The hash tables hold stamps, not buffer indexes, so they need no change.
     */
    private void slideWindow() {
        final int moveOffset = (readPos + 1 - keepSizeBefore) & ~15;
        final int moveAmount = writePos - moveOffset;
        System.arraycopy(buffer, moveOffset, buffer, 0, moveAmount);
        readPos -= moveOffset;
        readLimit -= moveOffset;
        writePos -= moveOffset;
    }

    /**
     * Runs only when there is readable data past readPos: it rewinds readPos by the postponed
     * count and replays those steps through skip, which may postpone some again.
     */
    private void applyPendingSkips() {
        if (pendingSkips > 0 && readPos < readLimit) {
            readPos -= pendingSkips;
            final int toSkipTmp = pendingSkips;
            pendingSkips = 0;
            skip(toSkipTmp);
            assert pendingSkips < toSkipTmp;
        }
    }

    public int getPosition() {
        return readPos;
    }

    /**
     * Copies at most beforeSizeNormalValue bytes from the end of presetDict to the buffer start
     * and hashes them so later data can match them; e.g. a 10000-byte dictionary with a limit of
     * 4096 copies its last 4096 bytes, and the last three stay pending for lack of four-byte
     * look-ahead.
     */
    public void setPresetDictionary(int beforeSizeNormalValue,
            byte[] presetDict) {
        // Only allowed before any data has been written.
        assert !hasData();
        assert writePos == 0;
        
        if (presetDict != null) {
            beforeSizeNormalValue = Math.min(presetDict.length, beforeSizeNormalValue);
            System.arraycopy(presetDict, presetDict.length - beforeSizeNormalValue,
                    buffer, 0, beforeSizeNormalValue);
            writePos += beforeSizeNormalValue;
            skip(beforeSizeNormalValue);
        }
    }

    public int fillWindow(byte[] arrayIn, int off, int length) {
        // Must not be called after setFinishing()
        assert !finishing;
        
        // Check if we should call slideWindow
        if (readPos >= buffer.length - keepSizeAfter)
            slideWindow();
       
          // Substitute length value if writePos was exceeded
         int maxLen = buffer.length - writePos;
         // E.g. with 100 bytes free at the tail, a 300-byte request copies 100 and returns 100, so
         // callers must pass the rest again.
         if (length > maxLen)
            length = maxLen;

        System.arraycopy(arrayIn, off, buffer, writePos, length);
        writePos += length;
        
        // check if the writePos >= keepSizeAfter, then set readLimit to writePos - keepSizeAfter
        if (writePos >= keepSizeAfter)
            readLimit = writePos - keepSizeAfter;

        // Run the skips that were postponed for lack of input.
        applyPendingSkips();
        // Returns the count actually taken; with keepSizeAfter 545 and writePos 2000 the readLimit
        // set above is 1455.
        return length;
    }

    public boolean hasData() {
        return readPos != -1;
    }

    /**
     * distance 0 is the current byte.
     */
    public int getByteBack(int distance) {
        return buffer[readPos - distance] & 0xFF;
    }

    public boolean isInWindow(int distance) {
        return readPos - distance < readLimit;
    }

    public int getByte(int uncompDistance, int backPos) {
        return buffer[readPos + uncompDistance - backPos] & 0xFF;
    }

    /**
     * Compares forward from readPos + uncompDistance with the bytes backPos + 1 earlier, stopping
     * at the first mismatch or at matchLenLimit; distances are kept minus one, hence the extra 1.
     */
    public int getMatchLength(int uncompDistance, int backPos, int matchLenLimit) {
        final int startToken = readPos + uncompDistance;
        final int tokenBack = startToken - backPos - 1;

        int matchLenToken = 0;
        while (matchLenToken < matchLenLimit) {
            if (buffer[startToken + matchLenToken] != buffer[tokenBack + matchLenToken])
                break;
            ++matchLenToken;
        }
        return matchLenToken;
    }

    /**
     * Starts backPos - 1 bytes before readPos, matching the minus-one form of stored distances.
     */
    public void writeBytes(OutputStream out, int backPos, int uncompLen)
            throws IOException {
        out.write(buffer, readPos + 1 - backPos, uncompLen);
    }

    /**
     * Checks that each match still has its recorded length at the current position.
     */
    public boolean isMatchValid(com.tendcloud.tenddata.bz matches) {
        // Each length is rechecked at most up to the smaller of available() and matchLenMax; an
        // empty result counts as valid.
        boolean isValid = false;
        int getMatch = Math.min(available(), matchLenMax);
        for (int i = 0; i < matches.c; ++i)
            if (getMatchLengthAt(matches.b[i], getMatch) != matches.a[i])
                return isValid;
        isValid = true;
        return isValid;
    }
    
    /**
     * Makes everything written readable, though advances still need four bytes, then retries
     * pending skips; fillWindow may still be called afterwards.
     */
    public void setReadLimit() {
        readLimit = writePos - 1;
        applyPendingSkips();
     }

    /**
     * Same readLimit as setReadLimit, but fillWindow may not be called afterwards.
     */
    public void setFinishing() {
        readLimit = writePos - 1;
        finishing = true;
        applyPendingSkips();
    }

    /**
     *  Find matches in <code>matches</code>
     * @return matches
     */
    public com.tendcloud.tenddata.bz getMatches() {
        // Clearing the count overwrites whatever the previous call returned, since the same object
        // is reused.
        matches.c = 0;

        int matchLenMax = this.matchLenMax;
        int niceLenLimit = this.niceLen;
        int avail = 0;

        // With fewer than matchLenMax bytes left, both limits shrink to what is available, e.g.
        // avail 5 and niceLen 64 caps both at 5; 0 means the step is pending and no matches are
        // returned.
        if ((avail = advance()) < matchLenMax) {
            if (avail == 0)
                return matches;
            else
                matchLenMax = avail;
            if (matchLenMax < niceLenLimit)
                niceLenLimit = matchLenMax;
        }

        hashChain.updateHashes(buffer, readPos);

        // Each delta is the distance plus one; an empty head gives delta = offset, which is at
        // least cyclicSize and fails the checks below.
        int delta2 = offset - hashChain.getHash2Head();
        int delta3 = offset - hashChain.getHash3Head();
        int currentVal = hashChain.getChainHead();
        // Heads are replaced before the walk, and the old 4-byte head is linked into this
        // position's slot, which extends the chain.
        hashChain.setHeads(offset);

        cyclicPositions[cyclicPos] = currentVal;

        int lenBest = 0;

        // An equal first byte plus an equal 2-byte hash also proves the second byte, as it is
        // xored into the hash's low 8 bits; the 3-byte hash likewise fixes the third byte in bits
        // 8 to 15.
        if (delta2 < cyclicSize 
                && buffer[readPos - delta2] == buffer[readPos]) {
            matches.a[0] = 2;
            matches.b[0] = delta2 - 1;
            matches.c = 1;
            lenBest = 2;
        }
        
        // The 3-byte candidate is used only when it is a different position; it takes over delta2
        // so the extension below continues from it.
        if (delta2 != delta3 
                && delta3 < cyclicSize
                && buffer[readPos - delta3] == buffer[readPos]) {
            lenBest = 3;
            delta2 = delta3;
            matches.b[matches.c++] = delta3 - 1;
        }

        if (matches.c > 0) {
            // Extends the latest candidate byte by byte and stores the final length in that entry.
            while (lenBest < matchLenMax) {
                if (buffer[readPos + lenBest - delta2] != buffer[readPos + lenBest])
                    break;
                ++lenBest;
            }

            matches.a[matches.c - 1] = lenBest;
            
            if (lenBest >= niceLenLimit)
                return matches;
        }

        // A chain match is kept only if longer than lenBest, so from here only matches of four or
        // more bytes are added.
        if (lenBest < 3) {
            lenBest = 3;
        }

        // depth counts down from depthLimit, so at most depthLimit links are followed.
        for (int depth = depthLimit;;) {
            if (--depth < 0) {
                return matches;
            }

            // Deltas at or beyond cyclicSize are either outside the dictionary or empty entries,
            // and end the walk.
            final int delta = offset - currentVal;

            if (delta >= cyclicSize)
                return matches;

            // Reads the slot delta steps back, wrapping: e.g. cyclicSize 1001, cyclicPos 5 and
            // delta 10 read index 5 - 10 + 1001 = 996.
            currentVal = cyclicPositions[cyclicPos
                    - delta
                    + (delta > cyclicPos ? cyclicSize : 0)];

            // Compare the byte at the best length so far and the first byte before a full comparison.
            if (buffer[readPos + lenBest - delta] == buffer[readPos + lenBest]
                    && buffer[readPos - delta] == buffer[readPos]) {
                // Counting starts at 1 because byte 0 was just compared.
                int len_test = 0;
                while (++len_test < matchLenMax) {
                    if (buffer[readPos + len_test - delta] != buffer[readPos
                            + len_test]) {
                        break;
                    }
                }

                // Keep only matches longer than the best so far
                if (len_test > lenBest) {
                    lenBest = len_test;
                    matches.a[matches.c] = len_test;
                    // Stored minus one, so a repeat of the byte just before (delta 1) is stored as
                    // 0.
                    matches.b[matches.c] = delta - 1;
                    ++matches.c;
                    
                    if (len_test >= niceLenLimit)
                        return matches;
                }
            }
        }
    }

    /**
     * Hashes and links each position the same way getMatches does but does not search; steps that
     * lack input are left in pendingSkips.
     */
    public void skip(int toSkip) {
        assert toSkip >= 0;

        while (toSkip > 0) {
            --toSkip;
            if (advance() != 0) {

                hashChain.updateHashes(buffer, readPos);
                cyclicPositions[cyclicPos] = hashChain.getChainHead();
                hashChain.setHeads(offset);
            }
        }
    }

    /**
     * Counts bytes from readPos up to writePos, including the current byte.
     */
    public int available() {
        assert hasData();
        return writePos - readPos;
    }

    /**
     * Same comparison as getMatchLength at the current position; distance 0 compares against the
     * previous byte.
     */
    public int getMatchLengthAt(int distance, int limitSAX) {
        final int token = readPos - distance - 1;
        int lenMatchInt = 0;
        while (lenMatchInt < limitSAX) {
            if (buffer[readPos + lenMatchInt] != buffer[token + lenMatchInt])
                break;

            ++lenMatchInt;
        }
        return lenMatchInt;
    }

    int readAvailable(int limitSAX, int valueInt) {

        assert limitSAX >= valueInt;

        /*
         * Advances the position; if too little input is buffered, the step is
         * counted as a pending skip and 0 is returned.
         */
        readPos++;

        // With the (4, 4) that advance passes, the test reduces to amount < 4 whatever finishing
        // is; e.g. writePos 100 and readPos 97 give 3, so the step is postponed and 0 returned.
        int amountSAX = writePos - readPos;

        if (amountSAX < limitSAX && (amountSAX < valueInt || !finishing)) {
            ++pendingSkips;
            amountSAX = 0;
        }

        return amountSAX;
    }
  
}
