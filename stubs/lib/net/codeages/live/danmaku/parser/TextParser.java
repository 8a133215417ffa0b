/*
 * Stand-in for the codeages danmaku library's text parser (not served): the danmaku view stand-in
 * shows a text as it is, so there is nothing to parse.
 */
package net.codeages.live.danmaku.parser;

public class TextParser {
}
