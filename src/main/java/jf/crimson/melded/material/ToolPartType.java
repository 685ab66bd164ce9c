/*
 * Names the three tool parts a material can serve.
 */
package jf.crimson.melded.material;

public enum ToolPartType {
    HEAD,
    HANDLE,
    SPECIAL
}
