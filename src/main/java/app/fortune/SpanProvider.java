/*
 * Abstract factory turning an id and title into a span; subclasses may return null.
 */
package app.fortune;

public abstract class SpanProvider {
  public abstract Object createSpan(String id, String title);
}
