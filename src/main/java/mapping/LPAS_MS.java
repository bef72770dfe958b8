/*
 * Declares the public class LPAS_MS, which has no members.
 */
package mapping;

public class LPAS_MS {
}
