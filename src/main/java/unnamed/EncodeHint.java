/*
 * Lists two keys for encoding options, error correction and character set.
 */
package unnamed;

public enum EncodeHint {
    ERROR_CORRECTION, 
    CHARACTER_SET
}
