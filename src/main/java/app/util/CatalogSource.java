package app.util;

/**
 * Marks a source of product or talisman catalog entries.
 */
public interface CatalogSource {
}
