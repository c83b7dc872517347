<?xml version="1.0" encoding="UTF-8"?>
<!--
  RTF report of a cook (same content as text_export.xsl). Input: the Simple XML form of a CookDetails
  (root cookDetails, foodDetailList/foodDetails, cookHistoryList/cookHistory).
  Used by ExportDialog for "Word/OpenOffice" (.rtf).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="windows-1252"/>
  <xsl:strip-space elements="*"/>

  <xsl:variable name="nl" select="'\par&#13;&#10;'"/>

  <xsl:template match="/">
    <xsl:text>{\rtf1\ansi\ansicpg1252\deff0{\fonttbl{\f0\fswiss Arial;}}\f0\fs22&#13;&#10;</xsl:text>
    <xsl:apply-templates select="cookDetails"/>
    <xsl:text>}&#13;&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="cookDetails">
    <xsl:text>{\b\fs32 The Pit Pal - Cook Report}</xsl:text><xsl:value-of select="$nl"/>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Cook'"/><xsl:with-param name="value" select="cookName"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Type'"/><xsl:with-param name="value" select="cookType"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Pit'"/><xsl:with-param name="value" select="smokerName"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Pit temperature'"/><xsl:with-param name="value" select="setTemp"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Status'"/><xsl:with-param name="value" select="status"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Start'"/><xsl:with-param name="value" select="formattedStartTime"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'End'"/><xsl:with-param name="value" select="formattedEndTime"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Location'"/><xsl:with-param name="value" select="location"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Weather'"/><xsl:with-param name="value" select="weather"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Wood'"/><xsl:with-param name="value" select="wood"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Coal'"/><xsl:with-param name="value" select="coal"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'Notes'"/><xsl:with-param name="value" select="notes"/></xsl:call-template>

    <xsl:value-of select="$nl"/>
    <xsl:text>{\b\fs26 Foods}</xsl:text><xsl:value-of select="$nl"/>
    <xsl:apply-templates select="foodDetailList/foodDetails"/>
    <xsl:if test="not(foodDetailList/foodDetails)">
      <xsl:text>None</xsl:text><xsl:value-of select="$nl"/>
    </xsl:if>

    <xsl:value-of select="$nl"/>
    <xsl:text>{\b\fs26 Cook Log}</xsl:text><xsl:value-of select="$nl"/>
    <xsl:apply-templates select="cookHistoryList/cookHistory"/>
    <xsl:if test="not(cookHistoryList/cookHistory)">
      <xsl:text>None</xsl:text><xsl:value-of select="$nl"/>
    </xsl:if>
  </xsl:template>

  <xsl:template match="foodDetails">
    <xsl:text>{\b </xsl:text>
    <xsl:choose>
      <xsl:when test="normalize-space(foodName) != ''">
        <xsl:call-template name="deg"><xsl:with-param name="text" select="foodName"/></xsl:call-template>
        <xsl:text> (</xsl:text>
        <xsl:call-template name="deg"><xsl:with-param name="text" select="foodType"/></xsl:call-template>
        <xsl:text>)</xsl:text>
      </xsl:when>
      <xsl:otherwise><xsl:call-template name="deg"><xsl:with-param name="text" select="foodType"/></xsl:call-template></xsl:otherwise>
    </xsl:choose>
    <xsl:text>}</xsl:text>
    <xsl:value-of select="$nl"/>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'\tab Status'"/><xsl:with-param name="value" select="status"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'\tab Target temperature'"/><xsl:with-param name="value" select="setTemp"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'\tab Start'"/><xsl:with-param name="value" select="formattedStartTime"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'\tab End'"/><xsl:with-param name="value" select="formattedEndTime"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'\tab Weight'"/><xsl:with-param name="value" select="weight"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'\tab Price'"/><xsl:with-param name="value" select="price"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'\tab Rub'"/><xsl:with-param name="value" select="rub"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'\tab Marinade'"/><xsl:with-param name="value" select="marinade"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'\tab Mop'"/><xsl:with-param name="value" select="mop"/></xsl:call-template>
    <xsl:call-template name="line"><xsl:with-param name="label" select="'\tab Sauce'"/><xsl:with-param name="value" select="sauce"/></xsl:call-template>
  </xsl:template>

  <!-- One log row: time, activity, value ("~deg~" shown as a degree sign). -->
  <xsl:template match="cookHistory">
    <xsl:value-of select="formattedTime"/>
    <xsl:text>  </xsl:text>
    <xsl:call-template name="deg"><xsl:with-param name="text" select="activityType"/></xsl:call-template>
    <xsl:if test="normalize-space(value) != ''">
      <xsl:text>: </xsl:text>
      <xsl:call-template name="deg"><xsl:with-param name="text" select="value"/></xsl:call-template>
    </xsl:if>
    <xsl:value-of select="$nl"/>
  </xsl:template>

  <!-- "Label: value" line, left out when the value is empty. -->
  <xsl:template name="line">
    <xsl:param name="label"/>
    <xsl:param name="value"/>
    <xsl:if test="normalize-space($value) != ''">
      <xsl:text>{\b </xsl:text><xsl:value-of select="$label"/><xsl:text>:} </xsl:text>
      <xsl:call-template name="deg"><xsl:with-param name="text" select="$value"/></xsl:call-template>
      <xsl:value-of select="$nl"/>
    </xsl:if>
  </xsl:template>



  <!-- RTF-escapes text: backslash and braces escaped, "~deg~" as a degree sign, line breaks as \line. -->
  <xsl:template name="deg">
    <xsl:param name="text"/>
    <xsl:variable name="a">
      <xsl:call-template name="replace"><xsl:with-param name="text" select="$text"/><xsl:with-param name="from" select="'\'"/><xsl:with-param name="to" select="'\\'"/></xsl:call-template>
    </xsl:variable>
    <xsl:variable name="b">
      <xsl:call-template name="replace"><xsl:with-param name="text" select="string($a)"/><xsl:with-param name="from" select="'{'"/><xsl:with-param name="to" select="'\{'"/></xsl:call-template>
    </xsl:variable>
    <xsl:variable name="c">
      <xsl:call-template name="replace"><xsl:with-param name="text" select="string($b)"/><xsl:with-param name="from" select="'}'"/><xsl:with-param name="to" select="'\}'"/></xsl:call-template>
    </xsl:variable>
    <xsl:variable name="d">
      <xsl:call-template name="replace"><xsl:with-param name="text" select="string($c)"/><xsl:with-param name="from" select="'~deg~'"/><xsl:with-param name="to" select="&quot;\'b0&quot;"/></xsl:call-template>
    </xsl:variable>
    <xsl:call-template name="replace"><xsl:with-param name="text" select="string($d)"/><xsl:with-param name="from" select="'&#10;'"/><xsl:with-param name="to" select="'\line '"/></xsl:call-template>
  </xsl:template>

  <xsl:template name="replace">
    <xsl:param name="text"/>
    <xsl:param name="from"/>
    <xsl:param name="to"/>
    <xsl:choose>
      <xsl:when test="contains($text, $from)">
        <xsl:value-of select="substring-before($text, $from)"/>
        <xsl:value-of select="$to"/>
        <xsl:call-template name="replace">
          <xsl:with-param name="text" select="substring-after($text, $from)"/>
          <xsl:with-param name="from" select="$from"/>
          <xsl:with-param name="to" select="$to"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$text"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
