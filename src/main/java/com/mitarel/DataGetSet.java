/*
 * Plain mutable holder for one list row: code that reads a stored row calls the setters for the
 * columns it has, and a list reads them back through the getters. Nothing is checked, parsed or
 * defaulted here, so any field a caller never sets keeps Java's default, null for the strings and
 * 0 for the ints.
 */
package com.mitarel;

/**
 * One row of an expense, income, event, quote or note list, as the list screens read it back.
 */
public class DataGetSet {
    /**
     * noteid is kept apart from id, so an object filled only through setNoteid still returns 0
     * from getId, and the reverse.
     */
    private int id, eventnotification, noteid;
    /**
     * Amount and date are kept as the text given. Nothing here parses them, so any sum or sort
     * over them has to convert the text first.
     */
    private String amount, date, category, comment, image, eventtask, eventpriority;
    private String quote, quoteauthor, note, notedate, noteimage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEventtask() {
        return eventtask;
    }

    public void setEventtask(String eventtask) {
        this.eventtask = eventtask;
    }

    public void setEventnotification(int eventnotification) {
        this.eventnotification = eventnotification;
    }

    public String getEventpriority() {
        return eventpriority;
    }

    public void setEventpriority(String eventpriority) {
        this.eventpriority = eventpriority;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getQuoteauthor() {
        return quoteauthor;
    }

    public void setQuoteauthor(String quoteauthor) {
        this.quoteauthor = quoteauthor;
    }

    public int getNoteid() {
        return noteid;
    }

    public void setNoteid(int noteid) {
        this.noteid = noteid;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNotedate() {
        return notedate;
    }

    public void setNotedate(String notedate) {
        this.notedate = notedate;
    }

    public String getNoteimage() {
        return noteimage;
    }

    public void setNoteimage(String noteimage) {
        this.noteimage = noteimage;
    }
}
