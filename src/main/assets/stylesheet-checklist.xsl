<?xml version="1.0" encoding="utf-8"?>
<!--
  Checklist of a speech. Input is what ViewUtils.xmlSpeech writes:
  speeches/speech with name, goal, message, duration (seconds), is-archived and
  parts/part with name, user-name, short-description, user-short-description,
  user-emoji, user-duration (seconds), min-duration, difficulty.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:output method="html" encoding="UTF-8" indent="yes"/>

    <!-- Seconds as m:ss; an empty or non-numeric value gives nothing. -->
    <xsl:template name="duration">
        <xsl:param name="seconds"/>
        <xsl:if test="string(number($seconds)) != 'NaN'">
            <xsl:value-of select="floor($seconds div 60)"/>
            <xsl:text>:</xsl:text>
            <xsl:value-of select="format-number($seconds mod 60, '00')"/>
        </xsl:if>
    </xsl:template>

    <xsl:template match="/">
        <html>
            <head>
                <title><xsl:value-of select="speeches/speech/name"/></title>
            </head>
            <body>
                <xsl:apply-templates select="speeches/speech"/>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="speech">
        <h1><xsl:value-of select="name"/></h1>
        <p><b>Cel: </b><xsl:value-of select="goal"/></p>
        <p><b>Przesłanie: </b><xsl:value-of select="message"/></p>
        <p><b>Czas: </b>
            <xsl:call-template name="duration">
                <xsl:with-param name="seconds" select="duration"/>
            </xsl:call-template>
        </p>
        <h2>Części</h2>
        <ol>
            <xsl:apply-templates select="parts/part"/>
        </ol>
    </xsl:template>

    <xsl:template match="part">
        <li>
            <p>
                <xsl:text>&#9744; </xsl:text>
                <b>
                    <xsl:choose>
                        <xsl:when test="normalize-space(user-name) != ''">
                            <xsl:value-of select="user-name"/>
                        </xsl:when>
                        <xsl:otherwise>
                            <xsl:value-of select="name"/>
                        </xsl:otherwise>
                    </xsl:choose>
                </b>
                <xsl:text> (</xsl:text>
                <xsl:call-template name="duration">
                    <xsl:with-param name="seconds" select="user-duration"/>
                </xsl:call-template>
                <xsl:text>)</xsl:text>
            </p>
            <p><xsl:value-of select="user-short-description"/></p>
        </li>
    </xsl:template>

</xsl:stylesheet>
