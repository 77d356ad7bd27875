/*
 * Stand-in for CodeHighlight (com.codewaves.codehighlight:codehighlight, jcenter only, not served
 * by the registry). Only the members the app calls. It holds no language grammars: the code goes
 * to the renderer as one plain block, so it comes back unstyled.
 */
package com.codewaves.codehighlight.core;

public class Highlighter<E> {
    public static class HighlightResult<E> {
        private final int relevance;
        private final String language;
        private final E result;

        public HighlightResult(int relevance, String language, E result) {
            this.relevance = relevance;
            this.language = language;
            this.result = result;
        }

        public int getRelevance() {
            return relevance;
        }

        public String getLanguage() {
            return language;
        }

        public E getResult() {
            return result;
        }
    }

    private final StyleRendererFactory<E> rendererFactory;

    public Highlighter(StyleRendererFactory<E> rendererFactory) {
        this.rendererFactory = rendererFactory;
    }

    public HighlightResult<E> highlight(String languageName, String code) {
        StyleRenderer<E> renderer = rendererFactory.create(languageName);
        renderer.onStart();
        renderer.onPushCodeBlock(code);
        renderer.onFinish();
        // Relevance is always 0 here, whereas the library scores how well the grammar matched.
        return new HighlightResult<>(0, languageName, renderer.getResult());
    }
}
