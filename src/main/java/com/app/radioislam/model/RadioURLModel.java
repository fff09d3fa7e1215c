package com.app.radioislam.model;

/**
 * An entry of the streaming-URL service (APIInterface.getURL). The app reads none of its fields.
 */
public class RadioURLModel {
}
