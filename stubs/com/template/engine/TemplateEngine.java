/*
 * Small replacement for the Mustache-style template engine com.template.engine.TemplateEngine,
 * written from this app's calls; that library is not served. It hands on to jmustache
 * (com.samskivert:jmustache).
 */
package com.template.engine;

import java.util.Map;

import com.samskivert.mustache.Mustache;

public class TemplateEngine {

    public TemplateEngine() {
    }

    /**
     * Fills the template from ctx. {{name}} is HTML-escaped, {{{name}}} is not, {{#list}}..{{/list}}
     * repeats for each item with {{.}} as the item, and a missing name gives "".
     */
    public String render(String template, Map<String, Object> ctx) {
        return Mustache.compiler().defaultValue("").compile(template).execute(ctx);
    }

}
