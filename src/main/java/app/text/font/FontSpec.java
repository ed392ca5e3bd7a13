/*
 * Pairs one character code with the loader that builds its typeface.
 */
package app.text.font;

public interface FontSpec {

    char getCode();

    TypefaceLoader getLoader();
}
