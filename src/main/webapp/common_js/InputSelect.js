/*
 * InputSelect.js - included by b/file/search/page_search.jsp, which calls nothing in it.
 * The file exists so that the page's <script> finds it; it defines nothing.
 */
