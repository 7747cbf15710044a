/*
 * Decides, for each position, between one byte, a repeat of one of four stored distances, or a new
 * match, using greedy rules. It returns the chosen length, 1 meaning a single byte, and puts the
 * choice in r: -1, a repeat index 0 to 3, or a match distance plus 4. It builds its MatchFinder
 * with a 272-byte read-ahead and a 273-byte maximum match, and looks one position ahead through
 * g() to decide whether to put a match off.
 */
package unnamed;

public final class NormalModeEncoder extends com.tendcloud.tenddata.bw {

    /**
     * Floor applied to beforeSizeMin before the match finder is built.
     */
    private static int minSizeBefore = 1;
    private static int maxMatchBuffer = 272;

    private com.tendcloud.tenddata.bz lastMatches = null;
    
    public NormalModeEncoder(com.tendcloud.tenddata.cb rangeEncoder, int lc, int lp,
            int pb, int dictSize, int beforeSizeMin, int niceLen, int depthLimit) {
        
        super(rangeEncoder, new MatchFinder(dictSize, Math.max(beforeSizeMin , minSizeBefore),
                maxMatchBuffer, niceLen, 273, depthLimit), lc, lp, pb, dictSize, niceLen);
    }
    
    // True if the first distance is much smaller than the second one
    private boolean isSmallDistance(int backDistance, int pastDistance) {
        // E.g. 100 counts as small against 20000, because 20000 >>> 7 = 156.
        return (backDistance < ((pastDistance >>> 7))); 
    }

    @Override
    int a() {

        // When s is -1 fresh matches come from g(); otherwise the lastMatches left by an earlier
        // call are used.
        if (s == -1) {
           lastMatches = g();
          }

        r = -1;

        // Lengths are capped at 273 and at the bytes left; with fewer than 2 no match is possible.
        int new_matchLen = Math.min(m.available(), 273);
        
        if (new_matchLen < 2) {
            return 1;
          }

        int testrepByte = 0;
        int lenRep = 0;
        int bestRep = 0;
        
        // A stored distance reaching q is taken at once; otherwise the longest repeat of at least
        // 2 bytes is remembered.
        for (int i = 0; i < 4; ++i) {
            
            testrepByte = m.getMatchLengthAt(b[i], new_matchLen);

            if (testrepByte >= 2) {
                if (testrepByte >= q) {
                    r = i;
                    c(testrepByte - 1);
                    return testrepByte;
                }

                if (testrepByte > lenRep) {
                    lenRep = testrepByte;
                    bestRep = i;
                 }
              }
          }
        
        int boundaryDistance = 0;
        int matchLength = 0;
        
        // The longest new match is the last entry; if it reaches q it is taken at once with r set
        // to its distance plus 4.
        if (lastMatches.c > 0) {
            matchLength = lastMatches.a[lastMatches.c - 1];
            boundaryDistance = lastMatches.b[lastMatches.c - 1];

            if (matchLength >= q) {
                r = boundaryDistance + 4;
                c(matchLength - 1);
                return matchLength;
             }

            // Drops to a match one byte shorter when its distance is much smaller; e.g. length 10
            // at 50000 and length 9 at 200 keep 9 at 200, since 200 < 50000 >>> 7 = 390.
            while (lastMatches.c > 1 && matchLength == lastMatches.a[lastMatches.c - 2] + 1
                    && isSmallDistance(lastMatches.b[lastMatches.c - 2], boundaryDistance)) {
                --lastMatches.c;
                matchLength = lastMatches.a[lastMatches.c - 1];
                boundaryDistance = lastMatches.b[lastMatches.c - 1];
             }

            // A 2-byte match 128 or more back is treated as no match, which leads to a single byte
            // below.
            if (matchLength == 2 && boundaryDistance >= 0x80)
                matchLength = 1;
          }

        // The repeat wins when it is at most one byte shorter, two bytes shorter against a match
        // at least 512 back, or three bytes shorter against one at least 32768 back.
        if (lenRep >= 2) {
                if (lenRep + 1 >= matchLength || lenRep + 2 >= matchLength
                        && boundaryDistance >= (1 << 9) 
                        || lenRep + 3 >= matchLength
                        && boundaryDistance >= (1 << 15)) {
                    r = bestRep;
                    c(lenRep - 1);
                    return lenRep;
                }
        }

            if (matchLength < 2 || new_matchLen <= 2)
                return 1;

            // Looks at the next position's matches; if one there is as long but closer, or longer
            // by two or more, this position gives a single byte.
            lastMatches = g();

            if (lastMatches.c > 0) {

                int getLen = lastMatches.a[lastMatches.c - 1];
                int newOffset = lastMatches.b[lastMatches.c - 1];

                if ((getLen >= matchLength && newOffset < boundaryDistance)
                        || getLen == matchLength + 1
                        && !isSmallDistance(boundaryDistance, newOffset)
                        || getLen > matchLength + 1
                        || getLen + 1 >= matchLength && matchLength >= 3
                        && isSmallDistance(newOffset, boundaryDistance))
                    return 1;
            }

            // A single byte is also chosen when a stored distance already covers matchLength - 1
            // bytes, with a floor of 2.
            testrepByte = Math.max(matchLength - 1, 2);
            for (int i = 0; i < 4; ++i)
                if (m.getMatchLengthAt(b[i], testrepByte) == testrepByte)
                    return 1;

            r = boundaryDistance + 4;
            c(matchLength - 2);
            return matchLength;
    }
}
